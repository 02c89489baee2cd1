/*
 * Binds the about_fragment layout: inflate builds the view tree and bind resolves the token
 * button, version bar, version label and web view under that root into final fields. A binding is
 * built only after all four lookups succeed. The first lookup that fails ends the search and is
 * reported by its resource name.
 */
package ca.telvato.safework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.telvato.safework.R;

public final class AboutFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button copyPushRegistrationTokenButton;

  @NonNull
  public final LinearLayout versionBar;

  @NonNull
  public final TextView versionLabel;

  @NonNull
  public final WebView webView;

  private AboutFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button copyPushRegistrationTokenButton, @NonNull LinearLayout versionBar,
      @NonNull TextView versionLabel, @NonNull WebView webView) {
    this.rootView = rootView;
    this.copyPushRegistrationTokenButton = copyPushRegistrationTokenButton;
    this.versionBar = versionBar;
    this.versionLabel = versionLabel;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the parent only supplies layout params; the root is attached below only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.about_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID for the error message.
    int id;
    // Each step sets id before its lookup, so a null result breaks out with id still holding the
    // ID that failed. For example, a layout without versionLabel passes the first two checks, sets
    // id to R.id.versionLabel, and the message names that view.
    missingId: {
      id = R.id.copyPushRegistrationTokenButton;
      Button copyPushRegistrationTokenButton = ViewBindings.findChildViewById(rootView, id);
      if (copyPushRegistrationTokenButton == null) {
        break missingId;
      }

      id = R.id.versionBar;
      LinearLayout versionBar = ViewBindings.findChildViewById(rootView, id);
      if (versionBar == null) {
        break missingId;
      }

      id = R.id.versionLabel;
      TextView versionLabel = ViewBindings.findChildViewById(rootView, id);
      if (versionLabel == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast needs the root of about_fragment to be a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new AboutFragmentBinding((ConstraintLayout) rootView, copyPushRegistrationTokenButton,
          versionBar, versionLabel, webView);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the exception names
    // the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the about_activity layout so callers get its root ConstraintLayout and its ViewPager2 as
 * typed fields. Both inflate overloads end in bind, which looks the pager up once and throws if it
 * is absent, so a binding never holds a null field.
 */
package ca.telvato.safework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import ca.telvato.safework.R;

public final class AboutActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 navigationPager;

  private AboutActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 navigationPager) {
    this.rootView = rootView;
    this.navigationPager = navigationPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no layout params from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the parent only supplies layout params; attaching happens below and only
    // on request, so attachToParent true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.about_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID for the error message.
    int id;
    missingId: {
      id = R.id.navigationPager;
      ViewPager2 navigationPager = ViewBindings.findChildViewById(rootView, id);
      if (navigationPager == null) {
        break missingId;
      }

      // The cast needs the root of about_activity to be a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new AboutActivityBinding((ConstraintLayout) rootView, navigationPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

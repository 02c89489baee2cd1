/*
 * Binds the main_activity layout: a required ViewPager2, plus a separator view and a fragment
 * container that may be absent. inflate builds the tree and passes it to bind. bind throws only
 * when the pager is missing; otherwise it returns an instance whose two optional fields may be
 * null.
 */
package ca.telvato.safework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import ca.telvato.safework.R;

public final class MainActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 navigationPager;

  /**
   * Null when the bound tree has no view with this id, so callers must check before use.
   */
  @Nullable
  public final View separator;

  @Nullable
  public final FragmentContainerView topicFragment;

  private MainActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 navigationPager, @Nullable View separator,
      @Nullable FragmentContainerView topicFragment) {
    this.rootView = rootView;
    this.navigationPager = navigationPager;
    this.separator = separator;
    this.topicFragment = topicFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.navigationPager;
      ViewPager2 navigationPager = ViewBindings.findChildViewById(rootView, id);
      if (navigationPager == null) {
        break missingId;
      }

      // Unlike the pager, separator and topicFragment are not null-checked, so a tree lacking them
      // still binds and their fields stay null. id is not read again after the pager test, since
      // nothing past it can break.
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);

      id = R.id.topicFragment;
      FragmentContainerView topicFragment = ViewBindings.findChildViewById(rootView, id);

      return new MainActivityBinding((ConstraintLayout) rootView, navigationPager, separator,
          topicFragment);
    }
    // Reachable only through the pager check, so the message always names navigationPager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

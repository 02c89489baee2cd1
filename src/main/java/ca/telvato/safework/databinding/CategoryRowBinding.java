/*
 * Holds the four child views of a category_row (two ImageViews, caret and iconView, and two
 * TextViews, countLabel and nameLabel) plus its ConstraintLayout root. inflate builds the row from
 * the layout and hands it to bind. bind checks each child in turn and returns a binding only when
 * all four are present.
 */
package ca.telvato.safework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.telvato.safework.R;

public final class CategoryRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView caret;

  @NonNull
  public final TextView countLabel;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView nameLabel;

  /**
   * Private, so instances come only from bind after every lookup has been checked against null;
   * the fields are final and keep those views for the binding's life.
   */
  private CategoryRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView caret,
      @NonNull TextView countLabel, @NonNull ImageView iconView, @NonNull TextView nameLabel) {
    this.rootView = rootView;
    this.caret = caret;
    this.countLabel = countLabel;
    this.iconView = iconView;
    this.nameLabel = nameLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching; the parent only supplies layout params, and addView
    // below runs only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.category_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryRowBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID for the error message.
    int id;
    // Lookups run caret, countLabel, iconView, nameLabel, and only the first missing one is
    // reported. For example, a row lacking both countLabel and nameLabel fails with the ID of
    // countLabel.
    missingId: {
      id = R.id.caret;
      ImageView caret = ViewBindings.findChildViewById(rootView, id);
      if (caret == null) {
        break missingId;
      }

      id = R.id.countLabel;
      TextView countLabel = ViewBindings.findChildViewById(rootView, id);
      if (countLabel == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      // The cast needs the root of category_row to be a ConstraintLayout.
      return new CategoryRowBinding((ConstraintLayout) rootView, caret, countLabel, iconView,
          nameLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

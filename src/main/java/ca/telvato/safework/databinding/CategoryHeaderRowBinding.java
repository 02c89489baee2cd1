/*
 * Gives typed access to a category_header_row view, its ConstraintLayout root and one TextView
 * label, which bind finds either after inflate or in a row view that already exists.
 */
package ca.telvato.safework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.telvato.safework.R;

public final class CategoryHeaderRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView label;

  private CategoryHeaderRowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView label) {
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached row; with no parent, the row gets no layout params from a list or
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryHeaderRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; it is added to only when attachToParent is
    // true, so that case needs a non-null parent.
    View root = inflater.inflate(R.layout.category_header_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryHeaderRowBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID for the error message.
    int id;
    missingId: {
      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Reached only when label was found, so the label field is never null; the root must be a
      // ConstraintLayout or the cast throws.
      return new CategoryHeaderRowBinding((ConstraintLayout) rootView, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the topic_row layout, a ConstraintLayout row with a favorited icon and a name label.
 * inflate creates the row and calls bind, which finds both views by id. bind either returns an
 * instance with them set or throws a NullPointerException naming the first absent view.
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

public final class TopicRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Shares the id name favoritedIcon with TopicDetailsRowBinding; each binding resolves it only
   * within its own root.
   */
  @NonNull
  public final ImageView favoritedIcon;

  @NonNull
  public final TextView nameLabel;

  private TopicRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView favoritedIcon,
      @NonNull TextView nameLabel) {
    this.rootView = rootView;
    this.favoritedIcon = favoritedIcon;
    this.nameLabel = nameLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopicRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopicRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params without attaching. addView runs only when attachToParent is
    // true, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.topic_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // favoritedIcon is tested before nameLabel, so a row missing both reports favoritedIcon.
    missingId: {
      id = R.id.favoritedIcon;
      ImageView favoritedIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoritedIcon == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      return new TopicRowBinding((ConstraintLayout) rootView, favoritedIcon, nameLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

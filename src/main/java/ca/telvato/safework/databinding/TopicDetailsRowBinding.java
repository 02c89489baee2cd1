/*
 * Binds the topic_details_row layout: a ConstraintLayout root with category, section and topic
 * labels, a favorited icon and a LinearLayout named topicLayout. inflate creates the tree and
 * delegates to bind, which resolves the five children in a fixed order and stops at the first
 * missing one. A returned instance therefore has every field non-null. A failed bind throws a
 * NullPointerException naming the missing view's resource.
 */
package ca.telvato.safework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.telvato.safework.R;

public final class TopicDetailsRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView categoryLabel;

  /**
   * bind assigns the found view to an ImageView variable, so a view of another type with this id
   * fails with ClassCastException.
   */
  @NonNull
  public final ImageView favoritedIcon;

  @NonNull
  public final TextView sectionLabel;

  @NonNull
  public final TextView topicLabel;

  @NonNull
  public final LinearLayout topicLayout;

  private TopicDetailsRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView categoryLabel, @NonNull ImageView favoritedIcon,
      @NonNull TextView sectionLabel, @NonNull TextView topicLabel,
      @NonNull LinearLayout topicLayout) {
    this.rootView = rootView;
    this.categoryLabel = categoryLabel;
    this.favoritedIcon = favoritedIcon;
    this.sectionLabel = sectionLabel;
    this.topicLabel = topicLabel;
    this.topicLayout = topicLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopicDetailsRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopicDetailsRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used here only for layout params. Attaching, when requested, happens through
    // addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.topic_details_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicDetailsRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // Lookup order is categoryLabel, favoritedIcon, sectionLabel, topicLabel, topicLayout. With
    // favoritedIcon and topicLabel both absent, id ends as R.id.favoritedIcon and only that name
    // is reported.
    missingId: {
      id = R.id.categoryLabel;
      TextView categoryLabel = ViewBindings.findChildViewById(rootView, id);
      if (categoryLabel == null) {
        break missingId;
      }

      id = R.id.favoritedIcon;
      ImageView favoritedIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoritedIcon == null) {
        break missingId;
      }

      id = R.id.sectionLabel;
      TextView sectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (sectionLabel == null) {
        break missingId;
      }

      id = R.id.topicLabel;
      TextView topicLabel = ViewBindings.findChildViewById(rootView, id);
      if (topicLabel == null) {
        break missingId;
      }

      id = R.id.topicLayout;
      LinearLayout topicLayout = ViewBindings.findChildViewById(rootView, id);
      if (topicLayout == null) {
        break missingId;
      }

      return new TopicDetailsRowBinding((ConstraintLayout) rootView, categoryLabel, favoritedIcon,
          sectionLabel, topicLabel, topicLayout);
    }
    // getResourceName gives the package-qualified name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

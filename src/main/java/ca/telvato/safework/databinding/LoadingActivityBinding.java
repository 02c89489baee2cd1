/*
 * Holds typed references to the views of the loading_activity layout: two text labels, a progress
 * spinner and two guidelines under a ConstraintLayout root. inflate builds the view tree and hands
 * it to bind. bind resolves each child by id and either returns an instance with every field set
 * or throws a NullPointerException.
 */
package ca.telvato.safework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.telvato.safework.R;

public final class LoadingActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView explanationLabel;

  @NonNull
  public final Guideline horizontalGuide;

  @NonNull
  public final TextView progressLabel;

  @NonNull
  public final ProgressBar progressSpinner;

  @NonNull
  public final Guideline verticalGuide;

  private LoadingActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView explanationLabel, @NonNull Guideline horizontalGuide,
      @NonNull TextView progressLabel, @NonNull ProgressBar progressSpinner,
      @NonNull Guideline verticalGuide) {
    this.rootView = rootView;
    this.explanationLabel = explanationLabel;
    this.horizontalGuide = horizontalGuide;
    this.progressLabel = progressLabel;
    this.progressSpinner = progressSpinner;
    this.verticalGuide = verticalGuide;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the root can take its layout params from
    // it. Attaching is done by addView instead, which needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.loading_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // Each lookup assigns id before its null test, which lets the break carry the right id. For
    // example, if explanation_label is found but horizontal_guide is not, the message names
    // horizontal_guide and the last three views are never searched.
    missingId: {
      id = R.id.explanation_label;
      TextView explanationLabel = ViewBindings.findChildViewById(rootView, id);
      if (explanationLabel == null) {
        break missingId;
      }

      id = R.id.horizontal_guide;
      Guideline horizontalGuide = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuide == null) {
        break missingId;
      }

      id = R.id.progress_label;
      TextView progressLabel = ViewBindings.findChildViewById(rootView, id);
      if (progressLabel == null) {
        break missingId;
      }

      id = R.id.progress_spinner;
      ProgressBar progressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinner == null) {
        break missingId;
      }

      id = R.id.vertical_guide;
      Guideline verticalGuide = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuide == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; a root that is not a ConstraintLayout fails
      // here with ClassCastException.
      return new LoadingActivityBinding((ConstraintLayout) rootView, explanationLabel,
          horizontalGuide, progressLabel, progressSpinner, verticalGuide);
    }
    // getResourceName turns the numeric id into its package-qualified name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

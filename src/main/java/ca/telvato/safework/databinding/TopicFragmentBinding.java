/*
 * Binds the topic_fragment layout: a header bar and label, a progress spinner, a PDFView and a
 * FrameLayout container for it, a FrameLayout for video, and a WebView. inflate builds the tree
 * and calls bind. bind looks up all seven children by id in field order and throws on the first
 * one not found. Once an instance exists, every field refers to a view in the same tree, so
 * callers need no null checks on any of them.
 */
package ca.telvato.safework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ca.telvato.safework.R;

import com.github.barteksc.pdfviewer.PDFView;

public final class TopicFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout headerBar;

  @NonNull
  public final TextView headerLabel;

  /**
   * PDFView comes from the barteksc pdfviewer library. bind assigns the found view to this type,
   * so a different view with this id throws ClassCastException.
   */
  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final FrameLayout pdfViewContainer;

  @NonNull
  public final ProgressBar progressSpinner;

  @NonNull
  public final FrameLayout videoView;

  @NonNull
  public final WebView webView;

  private TopicFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout headerBar,
      @NonNull TextView headerLabel, @NonNull PDFView pdfView,
      @NonNull FrameLayout pdfViewContainer, @NonNull ProgressBar progressSpinner,
      @NonNull FrameLayout videoView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.headerBar = headerBar;
    this.headerLabel = headerLabel;
    this.pdfView = pdfView;
    this.pdfViewContainer = pdfViewContainer;
    this.progressSpinner = progressSpinner;
    this.videoView = videoView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopicFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopicFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.topic_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    // Seven lookups in field order. For example, a missing webView leaves id as R.id.webView after
    // six successful lookups, while a tree missing headerBar stops at the first test.
    missingId: {
      id = R.id.headerBar;
      FrameLayout headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }

      id = R.id.headerLabel;
      TextView headerLabel = ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      id = R.id.pdfView;
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.pdfViewContainer;
      FrameLayout pdfViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (pdfViewContainer == null) {
        break missingId;
      }

      // This id is progress_spinner in snake case while the others here are camel case; it is the
      // same id LoadingActivityBinding uses for its spinner.
      id = R.id.progress_spinner;
      ProgressBar progressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinner == null) {
        break missingId;
      }

      id = R.id.videoView;
      FrameLayout videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Runs only after all seven lookups return non-null; the root must be a ConstraintLayout for
      // the cast.
      return new TopicFragmentBinding((ConstraintLayout) rootView, headerBar, headerLabel, pdfView,
          pdfViewContainer, progressSpinner, videoView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

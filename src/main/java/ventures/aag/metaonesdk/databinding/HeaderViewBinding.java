/*
 * Builds the header_view layout and keeps references to three FrameLayout slots, for the center,
 * left and right of a LinearLayout row. The inflate overloads create the tree and pass it to bind.
 * bind checks the slots in the order center, left, right and returns a binding only when all
 * exist. If one is missing it throws with the first missing ID, so the layout file and this class
 * must agree on those three IDs.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ventures.aag.metaonesdk.R;

public final class HeaderViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three placeholders share a type, so swapping two arguments at the constructor would still
   * compile; bind passes them in center, left, right order to match the parameters.
   */
  @NonNull
  public final FrameLayout headerCenterPlaceholder;

  @NonNull
  public final FrameLayout headerLeftPlaceholder;

  @NonNull
  public final FrameLayout headerRightPlaceholder;

  private HeaderViewBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout headerCenterPlaceholder, @NonNull FrameLayout headerLeftPlaceholder,
      @NonNull FrameLayout headerRightPlaceholder) {
    this.rootView = rootView;
    this.headerCenterPlaceholder = headerCenterPlaceholder;
    this.headerLeftPlaceholder = headerLeftPlaceholder;
    this.headerRightPlaceholder = headerRightPlaceholder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent: the root receives no container layout parameters and
    // is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that addView below does the attaching; with attachToParent true, parent
    // must not be null.
    View root = inflater.inflate(R.layout.header_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.header_center_placeholder;
      // The center slot is checked first, even though it is listed before left in the constructor
      // rather than in visual order; a layout missing both center and right reports center.
      FrameLayout headerCenterPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (headerCenterPlaceholder == null) {
        break missingId;
      }

      id = R.id.header_left_placeholder;
      FrameLayout headerLeftPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (headerLeftPlaceholder == null) {
        break missingId;
      }

      id = R.id.header_right_placeholder;
      FrameLayout headerRightPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (headerRightPlaceholder == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; another root type throws ClassCastException here
      // instead of the missing-view error.
      return new HeaderViewBinding((LinearLayout) rootView, headerCenterPlaceholder,
          headerLeftPlaceholder, headerRightPlaceholder);
    }
    // For example, if header_left_placeholder is absent, id was last set to that ID and the
    // message ends in id/header_left_placeholder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the go_back_arrow_button layout, a FrameLayout root holding one arrow ImageView. inflate
 * builds the tree and hands it to bind. bind returns a binding only when the arrow view is found
 * and otherwise throws naming its ID.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ventures.aag.metaonesdk.R;

public final class GoBackArrowButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView arrowLeftButton;

  private GoBackArrowButtonBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView arrowLeftButton) {
    this.rootView = rootView;
    // Always non-null, because bind throws before the constructor runs if the arrow view cannot be
    // found.
    this.arrowLeftButton = arrowLeftButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoBackArrowButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GoBackArrowButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters here; when attachToParent is true the root is added
    // below, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.go_back_arrow_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoBackArrowButtonBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.arrow_left_button;
      // This is the only lookup, so a thrown error from this binding can only name
      // arrow_left_button.
      ImageView arrowLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (arrowLeftButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new GoBackArrowButtonBinding((FrameLayout) rootView, arrowLeftButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

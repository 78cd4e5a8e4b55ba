/*
 * Builds the toast layout and keeps references to its close icon, main icon, message text and the
 * LinearLayout behind the message, inside a LinearLayout root. The inflate overloads create the
 * tree and pass it to bind. bind finds the four children in the order close, icon, message,
 * background, and returns a binding only when all are present. If any is missing it throws, naming
 * the first absent ID.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ventures.aag.metaonesdk.R;

public final class ToastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All four child fields are final and public, so callers read the views directly but cannot
   * reassign them.
   */
  @NonNull
  public final ImageView toastClose;

  @NonNull
  public final ImageView toastIcon;

  @NonNull
  public final TextView toastMessage;

  /**
   * toastMessageBg is a LinearLayout child found by ID, distinct from the LinearLayout root
   * returned by getRoot.
   */
  @NonNull
  public final LinearLayout toastMessageBg;

  private ToastBinding(@NonNull LinearLayout rootView, @NonNull ImageView toastClose,
      @NonNull ImageView toastIcon, @NonNull TextView toastMessage,
      @NonNull LinearLayout toastMessageBg) {
    this.rootView = rootView;
    this.toastClose = toastClose;
    this.toastIcon = toastIcon;
    this.toastMessage = toastMessage;
    this.toastMessageBg = toastMessageBg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout parameters and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached and leaves attaching to addView, which runs only when attachToParent is
    // true and then requires parent to be non-null.
    View root = inflater.inflate(R.layout.toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.toast_close;
      // Each lookup overwrites id before it runs, so when a view is missing id identifies that
      // exact view.
      ImageView toastClose = ViewBindings.findChildViewById(rootView, id);
      if (toastClose == null) {
        break missingId;
      }

      id = R.id.toast_icon;
      ImageView toastIcon = ViewBindings.findChildViewById(rootView, id);
      if (toastIcon == null) {
        break missingId;
      }

      id = R.id.toast_message;
      TextView toastMessage = ViewBindings.findChildViewById(rootView, id);
      if (toastMessage == null) {
        break missingId;
      }

      id = R.id.toast_message_bg;
      // Last check; reaching the return below means all four lookups succeeded.
      LinearLayout toastMessageBg = ViewBindings.findChildViewById(rootView, id);
      if (toastMessageBg == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a layout with another root type throws ClassCastException
      // instead of returning.
      return new ToastBinding((LinearLayout) rootView, toastClose, toastIcon, toastMessage,
          toastMessageBg);
    }
    // For a layout missing toast_message and toast_message_bg, the close and icon lookups pass,
    // the third fails, and the message ends in id/toast_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Builds the input layout, a FrameLayout holding a counter TextView and a Material
 * TextInputEditText, and keeps typed references to both. inflate creates the tree and bind
 * resolves the two children by ID, counter first. A binding exists only if both are found;
 * otherwise bind throws naming the first absent ID.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import ventures.aag.metaonesdk.R;

public final class InputBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Set once from bind and never replaced.
   */
  @NonNull
  public final TextView counterText;

  @NonNull
  public final TextInputEditText inputEditText;

  private InputBinding(@NonNull FrameLayout rootView, @NonNull TextView counterText,
      @NonNull TextInputEditText inputEditText) {
    this.rootView = rootView;
    this.counterText = counterText;
    this.inputEditText = inputEditText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only for layout parameters; the attach step follows and calls addView on
    // parent directly, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.counter_text;
      // Checked before the edit text, so a layout lacking both reports counter_text.
      TextView counterText = ViewBindings.findChildViewById(rootView, id);
      if (counterText == null) {
        break missingId;
      }

      id = R.id.input_edit_text;
      // findChildViewById is generic, so an input_edit_text view of another type passes this null
      // check and then throws ClassCastException on assignment.
      TextInputEditText inputEditText = ViewBindings.findChildViewById(rootView, id);
      if (inputEditText == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new InputBinding((FrameLayout) rootView, counterText, inputEditText);
    }
    // If only input_edit_text is missing, id holds that ID here and the message ends in
    // id/input_edit_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

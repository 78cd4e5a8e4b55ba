/*
 * Builds the virtual_keyboard_view layout, a GridLayout with ten digit keys and two image buttons,
 * and keeps a typed reference to each key. The inflate overloads create the tree and pass the root
 * to bind. bind resolves the twelve children in a fixed order, key0 through key9 and then left and
 * right. It returns a binding only when every lookup succeeds and throws on the first one that
 * fails. Callers reach each key through its own public final field.
 */
package ventures.aag.metaonesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ventures.aag.metaonesdk.R;

public final class VirtualKeyboardViewBinding implements ViewBinding {
  @NonNull
  private final GridLayout rootView;

  /**
   * Each keyN field holds the TextView found under the ID of the same name, so key0 through key9
   * follow the ID names and not their position in the grid.
   */
  @NonNull
  public final TextView key0;

  @NonNull
  public final TextView key1;

  @NonNull
  public final TextView key2;

  @NonNull
  public final TextView key3;

  @NonNull
  public final TextView key4;

  @NonNull
  public final TextView key5;

  @NonNull
  public final TextView key6;

  @NonNull
  public final TextView key7;

  @NonNull
  public final TextView key8;

  @NonNull
  public final TextView key9;

  /**
   * leftBtn and rightBtn are ImageViews, unlike the ten digit keys, which are TextViews.
   */
  @NonNull
  public final ImageView leftBtn;

  @NonNull
  public final ImageView rightBtn;

  /**
   * The constructor takes thirteen views in a set order: root, key0 to key9, leftBtn, rightBtn.
   * bind passes them in that same order, and since the ten keys share a type, a wrong order would
   * still compile.
   */
  private VirtualKeyboardViewBinding(@NonNull GridLayout rootView, @NonNull TextView key0,
      @NonNull TextView key1, @NonNull TextView key2, @NonNull TextView key3, @NonNull TextView key4,
      @NonNull TextView key5, @NonNull TextView key6, @NonNull TextView key7,
      @NonNull TextView key8, @NonNull TextView key9, @NonNull ImageView leftBtn,
      @NonNull ImageView rightBtn) {
    this.rootView = rootView;
    this.key0 = key0;
    this.key1 = key1;
    this.key2 = key2;
    this.key3 = key3;
    this.key4 = key4;
    this.key5 = key5;
    this.key6 = key6;
    this.key7 = key7;
    this.key8 = key8;
    this.key9 = key9;
    this.leftBtn = leftBtn;
    this.rightBtn = rightBtn;
  }

  @Override
  @NonNull
  public GridLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VirtualKeyboardViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the grid root gets no container layout parameters and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VirtualKeyboardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the next step adds root to parent only on request, and that
    // request with a null parent fails at addView.
    View root = inflater.inflate(R.layout.virtual_keyboard_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VirtualKeyboardViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    // Thirteen lookups run in sequence, and each one sets id before it searches, so a break always
    // leaves id on the view that was not found.
    missingId: {
      id = R.id.key0;
      // Digit keys are checked from key0 upward, so a layout missing key4 and key7 reports key4.
      TextView key0 = ViewBindings.findChildViewById(rootView, id);
      if (key0 == null) {
        break missingId;
      }

      id = R.id.key1;
      TextView key1 = ViewBindings.findChildViewById(rootView, id);
      if (key1 == null) {
        break missingId;
      }

      id = R.id.key2;
      TextView key2 = ViewBindings.findChildViewById(rootView, id);
      if (key2 == null) {
        break missingId;
      }

      id = R.id.key3;
      TextView key3 = ViewBindings.findChildViewById(rootView, id);
      if (key3 == null) {
        break missingId;
      }

      id = R.id.key4;
      TextView key4 = ViewBindings.findChildViewById(rootView, id);
      if (key4 == null) {
        break missingId;
      }

      id = R.id.key5;
      TextView key5 = ViewBindings.findChildViewById(rootView, id);
      if (key5 == null) {
        break missingId;
      }

      id = R.id.key6;
      TextView key6 = ViewBindings.findChildViewById(rootView, id);
      if (key6 == null) {
        break missingId;
      }

      id = R.id.key7;
      TextView key7 = ViewBindings.findChildViewById(rootView, id);
      if (key7 == null) {
        break missingId;
      }

      id = R.id.key8;
      TextView key8 = ViewBindings.findChildViewById(rootView, id);
      if (key8 == null) {
        break missingId;
      }

      id = R.id.key9;
      TextView key9 = ViewBindings.findChildViewById(rootView, id);
      if (key9 == null) {
        break missingId;
      }

      id = R.id.left_btn;
      // The side buttons are checked only after all ten digits are found, so a layout missing both
      // a digit and a button reports the digit.
      ImageView leftBtn = ViewBindings.findChildViewById(rootView, id);
      if (leftBtn == null) {
        break missingId;
      }

      id = R.id.right_btn;
      ImageView rightBtn = ViewBindings.findChildViewById(rootView, id);
      if (rightBtn == null) {
        break missingId;
      }

      // Runs only when all twelve lookups returned views; the root must be a GridLayout or the
      // cast throws ClassCastException.
      return new VirtualKeyboardViewBinding((GridLayout) rootView, key0, key1, key2, key3, key4,
          key5, key6, key7, key8, key9, leftBtn, rightBtn);
    }
    // For example, if key0 to key2 are found and key3 is absent, id was last set to the key3 ID
    // and the message ends in id/key3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

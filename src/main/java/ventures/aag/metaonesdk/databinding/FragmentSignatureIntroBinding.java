/*
 * Builds the fragment_signature_intro layout, or takes an already built one, and keeps typed
 * references to its signature button, header container and intro animation view. Both inflate
 * overloads create the view tree and pass its root to bind. bind looks up each required child by
 * ID and returns a binding only when all three are found. If one is absent it throws and names the
 * first one missing. All fields are final, so a binding keeps the same views for its whole life.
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

import com.airbnb.lottie.LottieAnimationView;

import ventures.aag.metaonesdk.R;
import ventures.aag.metaonesdk.components.button.M1Button;

public final class FragmentSignatureIntroBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; typed LinearLayout because bind casts whatever root
   * it is given to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final M1Button createSignatureBtn;

  @NonNull
  public final FrameLayout headerViewContainer;

  @NonNull
  public final LottieAnimationView signatureIntroAnimationView;

  private FragmentSignatureIntroBinding(@NonNull LinearLayout rootView,
      @NonNull M1Button createSignatureBtn, @NonNull FrameLayout headerViewContainer,
      @NonNull LottieAnimationView signatureIntroAnimationView) {
    this.rootView = rootView;
    this.createSignatureBtn = createSignatureBtn;
    this.headerViewContainer = headerViewContainer;
    this.signatureIntroAnimationView = signatureIntroAnimationView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignatureIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout parameters from a container and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignatureIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout parameters;
    // attaching happens in the next step, and passing attachToParent true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.fragment_signature_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignatureIntroBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.createSignatureBtn;
      // Children are checked in this fixed order, so when several are absent the error names
      // createSignatureBtn before the others.
      M1Button createSignatureBtn = ViewBindings.findChildViewById(rootView, id);
      if (createSignatureBtn == null) {
        break missingId;
      }

      id = R.id.header_view_container;
      FrameLayout headerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerViewContainer == null) {
        break missingId;
      }

      id = R.id.signatureIntroAnimationView;
      LottieAnimationView signatureIntroAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (signatureIntroAnimationView == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; a root that is not a LinearLayout fails here
      // with a ClassCastException rather than the missing-view error.
      return new FragmentSignatureIntroBinding((LinearLayout) rootView, createSignatureBtn,
          headerViewContainer, signatureIntroAnimationView);
    }
    // id still holds the ID that failed; if only the animation view is absent, the message ends in
    // id/signatureIntroAnimationView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Connects activity_pay to typed fields for its two buttons and the hint text. inflate builds the
 * tree unattached and passes it to bind. bind checks btnCheck, btnOpen and payHint in that order
 * and throws naming the first one missing. The root is cast to LinearLayout, so the layout's top
 * element must be one.
 */
package com.galriren.chuxing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galriren.chuxing.R;

/**
 * Holds the LinearLayout root of activity_pay, its two buttons and the hint text, all required.
 */
public final class ActivityPayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCheck;

  @NonNull
  public final MaterialButton btnOpen;

  @NonNull
  public final TextView payHint;

  private ActivityPayBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnCheck,
      @NonNull MaterialButton btnOpen, @NonNull TextView payHint) {
    this.rootView = rootView;
    this.btnCheck = btnCheck;
    this.btnOpen = btnOpen;
    this.payHint = payHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the root unattached. When attachToParent is true it
    // is attached here by hand, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Leaving this block early keeps id at the view that failed; the constructor runs only after
    // all three lookups succeed.
    missingId: {
      id = R.id.btnCheck;
      MaterialButton btnCheck = ViewBindings.findChildViewById(rootView, id);
      if (btnCheck == null) {
        break missingId;
      }

      id = R.id.btnOpen;
      MaterialButton btnOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnOpen == null) {
        break missingId;
      }

      id = R.id.payHint;
      TextView payHint = ViewBindings.findChildViewById(rootView, id);
      if (payHint == null) {
        break missingId;
      }

      return new ActivityPayBinding((LinearLayout) rootView, btnCheck, btnOpen, payHint);
    }
    // Turns the int id into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the activity_permission layout, a ScrollView holding six MaterialButtons, and exposes each
 * button as a public final field. An instance comes only from inflate or bind: inflate builds the
 * view tree and passes its root to bind, which looks up every button by id and either builds the
 * binding or throws an exception naming the first id it could not find. The binding keeps no state
 * beyond these view references.
 */
package com.galriren.chuxing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galriren.chuxing.R;

public final class ActivityPermissionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnAutostart;

  @NonNull
  public final MaterialButton btnBattery;

  @NonNull
  public final MaterialButton btnDone;

  @NonNull
  public final MaterialButton btnHide;

  @NonNull
  public final MaterialButton btnLink;

  @NonNull
  public final MaterialButton btnNotify;

  private ActivityPermissionBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnAutostart, @NonNull MaterialButton btnBattery,
      @NonNull MaterialButton btnDone, @NonNull MaterialButton btnHide,
      @NonNull MaterialButton btnLink, @NonNull MaterialButton btnNotify) {
    this.rootView = rootView;
    this.btnAutostart = btnAutostart;
    this.btnBattery = btnBattery;
    this.btnDone = btnDone;
    this.btnHide = btnHide;
    this.btnLink = btnLink;
    this.btnNotify = btnNotify;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent; the parent only supplies layout params, and any attachment happens through the
    // explicit addView below.
    View root = inflater.inflate(R.layout.activity_permission, parent, false);
    // Passing true here requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // id is set before each lookup so that a null result, which breaks out of the block, leaves
      // id naming the missing view; if btnHide is absent, three lookups succeed and the message
      // names btnHide.
      id = R.id.btnAutostart;
      MaterialButton btnAutostart = ViewBindings.findChildViewById(rootView, id);
      if (btnAutostart == null) {
        break missingId;
      }

      id = R.id.btnBattery;
      MaterialButton btnBattery = ViewBindings.findChildViewById(rootView, id);
      if (btnBattery == null) {
        break missingId;
      }

      id = R.id.btnDone;
      MaterialButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btnHide;
      MaterialButton btnHide = ViewBindings.findChildViewById(rootView, id);
      if (btnHide == null) {
        break missingId;
      }

      id = R.id.btnLink;
      MaterialButton btnLink = ViewBindings.findChildViewById(rootView, id);
      if (btnLink == null) {
        break missingId;
      }

      id = R.id.btnNotify;
      MaterialButton btnNotify = ViewBindings.findChildViewById(rootView, id);
      if (btnNotify == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast assumes the root is a ScrollView.
      return new ActivityPermissionBinding((ScrollView) rootView, btnAutostart, btnBattery,
          btnDone, btnHide, btnLink, btnNotify);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the dialog_update layout, a FrameLayout holding six TextViews for the dialog's eyebrow,
 * title, version, body and two actions. inflate creates the tree and hands its root to bind, which
 * resolves all six children by id and either builds the binding or throws an exception naming the
 * first absent id. The binding holds only these references, which stay tied to the one inflated
 * tree.
 */
package com.galriren.chuxing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galriren.chuxing.R;

public final class DialogUpdateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView dlgBody;

  @NonNull
  public final TextView dlgEyebrow;

  /**
   * The two action views are typed as TextView rather than buttons, so any click handling must be
   * set on them by the caller.
   */
  @NonNull
  public final TextView dlgPrimary;

  @NonNull
  public final TextView dlgSecondary;

  @NonNull
  public final TextView dlgTitle;

  @NonNull
  public final TextView dlgVersion;

  private DialogUpdateBinding(@NonNull FrameLayout rootView, @NonNull TextView dlgBody,
      @NonNull TextView dlgEyebrow, @NonNull TextView dlgPrimary, @NonNull TextView dlgSecondary,
      @NonNull TextView dlgTitle, @NonNull TextView dlgVersion) {
    this.rootView = rootView;
    this.dlgBody = dlgBody;
    this.dlgEyebrow = dlgEyebrow;
    this.dlgPrimary = dlgPrimary;
    this.dlgSecondary = dlgSecondary;
    this.dlgTitle = dlgTitle;
    this.dlgVersion = dlgVersion;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true, the addView below adds the root,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Lookups follow the order dlgBody, dlgEyebrow, dlgPrimary, dlgSecondary, dlgTitle,
      // dlgVersion; the first null breaks out with id naming that view.
      id = R.id.dlgBody;
      TextView dlgBody = ViewBindings.findChildViewById(rootView, id);
      if (dlgBody == null) {
        break missingId;
      }

      id = R.id.dlgEyebrow;
      TextView dlgEyebrow = ViewBindings.findChildViewById(rootView, id);
      if (dlgEyebrow == null) {
        break missingId;
      }

      id = R.id.dlgPrimary;
      TextView dlgPrimary = ViewBindings.findChildViewById(rootView, id);
      if (dlgPrimary == null) {
        break missingId;
      }

      id = R.id.dlgSecondary;
      TextView dlgSecondary = ViewBindings.findChildViewById(rootView, id);
      if (dlgSecondary == null) {
        break missingId;
      }

      id = R.id.dlgTitle;
      TextView dlgTitle = ViewBindings.findChildViewById(rootView, id);
      if (dlgTitle == null) {
        break missingId;
      }

      id = R.id.dlgVersion;
      TextView dlgVersion = ViewBindings.findChildViewById(rootView, id);
      if (dlgVersion == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the root must be a FrameLayout for this cast.
      return new DialogUpdateBinding((FrameLayout) rootView, dlgBody, dlgEyebrow, dlgPrimary,
          dlgSecondary, dlgTitle, dlgVersion);
    }
    // getResourceName maps the stored id to its readable name, so a layout missing dlgVersion
    // yields a message ending in that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

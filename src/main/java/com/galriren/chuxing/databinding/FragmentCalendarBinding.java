/*
 * Binds the fragment_calendar layout, a ScrollView with a hint TextView and a LinearLayout list
 * container. inflate creates the tree and passes its root to bind, which looks up both children by
 * id and throws an exception naming the first one missing.
 */
package com.galriren.chuxing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galriren.chuxing.R;

public final class FragmentCalendarBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView calHint;

  /**
   * Typed as LinearLayout, so callers add or remove child views on it directly.
   */
  @NonNull
  public final LinearLayout calList;

  private FragmentCalendarBinding(@NonNull ScrollView rootView, @NonNull TextView calHint,
      @NonNull LinearLayout calList) {
    this.rootView = rootView;
    this.calHint = calHint;
    this.calList = calList;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately so that the returned view is always the layout root;
    // attachToParent true requires a parent.
    View root = inflater.inflate(R.layout.fragment_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalendarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // id records the view being looked up, so a break leaves it naming the missing child.
      id = R.id.calHint;
      TextView calHint = ViewBindings.findChildViewById(rootView, id);
      if (calHint == null) {
        break missingId;
      }

      id = R.id.calList;
      LinearLayout calList = ViewBindings.findChildViewById(rootView, id);
      if (calList == null) {
        break missingId;
      }

      // Both children exist; the root must be a ScrollView or the cast throws.
      return new FragmentCalendarBinding((ScrollView) rootView, calHint, calList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

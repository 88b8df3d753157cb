/*
 * Connects activity_main to typed fields for the fragment container and the bottom LiquidNavBar.
 * inflate creates the tree unattached and passes it to bind. bind looks up container and then
 * liquidNav by id, throwing with the name of the first one absent. The root is cast to
 * LinearLayout, so the layout's top element must be one.
 */
package com.galriren.chuxing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galriren.chuxing.R;
import com.galriren.chuxing.ui.LiquidNavBar;

/**
 * Holds the LinearLayout root of activity_main, the fragment container and the bottom nav bar,
 * both required.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LiquidNavBar liquidNav;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container,
      @NonNull LiquidNavBar liquidNav) {
    this.rootView = rootView;
    this.container = container;
    this.liquidNav = liquidNav;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root itself. Attaching happens only by the
    // explicit addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A null lookup breaks out with id set to the missing view. The typed assignment also expects
    // the view found under liquidNav to be a LiquidNavBar.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.liquidNav;
      LiquidNavBar liquidNav = ViewBindings.findChildViewById(rootView, id);
      if (liquidNav == null) {
        break missingId;
      }

      return new ActivityMainBinding((LinearLayout) rootView, container, liquidNav);
    }
    // The resource name puts the missing view's readable id into the error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

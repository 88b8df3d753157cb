/*
 * Binds the activity_splash layout, a FrameLayout root holding two LinearLayout blocks and an
 * ImageView. inflate creates the tree and hands the root to bind, which resolves the three
 * children by id and throws an exception naming the first one that is absent. The root is exposed
 * twice, through getRoot and through the splashRoot field.
 */
package com.galriren.chuxing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galriren.chuxing.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout brandBlock;

  @NonNull
  public final ImageView brandLogo;

  @NonNull
  public final LinearLayout loadBlock;

  /**
   * Holds the same object as rootView, so it refers to the whole layout.
   */
  @NonNull
  public final FrameLayout splashRoot;

  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout brandBlock,
      @NonNull ImageView brandLogo, @NonNull LinearLayout loadBlock,
      @NonNull FrameLayout splashRoot) {
    this.rootView = rootView;
    this.brandBlock = brandBlock;
    this.brandLogo = brandLogo;
    this.loadBlock = loadBlock;
    this.splashRoot = splashRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching is left to the addView below.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Lookups run in this order, and the first null ends the block with id still set to that
      // view's id.
      id = R.id.brandBlock;
      LinearLayout brandBlock = ViewBindings.findChildViewById(rootView, id);
      if (brandBlock == null) {
        break missingId;
      }

      id = R.id.brandLogo;
      ImageView brandLogo = ViewBindings.findChildViewById(rootView, id);
      if (brandLogo == null) {
        break missingId;
      }

      id = R.id.loadBlock;
      LinearLayout loadBlock = ViewBindings.findChildViewById(rootView, id);
      if (loadBlock == null) {
        break missingId;
      }

      // splashRoot is taken from the root itself rather than looked up by id, so it cannot be
      // missing; the cast assumes the root is a FrameLayout.
      FrameLayout splashRoot = (FrameLayout) rootView;

      return new ActivitySplashBinding((FrameLayout) rootView, brandBlock, brandLogo, loadBlock,
          splashRoot);
    }
    // Only a missing brandBlock, brandLogo or loadBlock leads here, since splashRoot needs no
    // lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

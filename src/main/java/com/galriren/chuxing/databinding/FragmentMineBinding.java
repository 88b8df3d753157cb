/*
 * Binds the fragment_mine layout, a ScrollView that holds twelve rows held as LinearLayouts, four
 * TextViews and one plain divider View. inflate builds the tree and passes its root to bind, which
 * looks up the sixteen children by id, one after another, and throws an exception naming the first
 * id it cannot find. The binding keeps only these references, so any change to the layout's ids or
 * view types must match the field types here, or bind fails when the fragment's view is created.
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

public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView accountHint;

  /**
   * Each btn field is a LinearLayout, not a button, so clicks are handled on the whole row
   * container.
   */
  @NonNull
  public final LinearLayout btnAbout;

  @NonNull
  public final LinearLayout btnKf;

  @NonNull
  public final LinearLayout btnLiveNotify;

  @NonNull
  public final LinearLayout btnLogin;

  @NonNull
  public final LinearLayout btnLogout;

  @NonNull
  public final LinearLayout btnPerm;

  @NonNull
  public final LinearLayout btnPrivacy;

  @NonNull
  public final LinearLayout btnProducts;

  @NonNull
  public final LinearLayout btnQq;

  @NonNull
  public final LinearLayout btnRpk;

  @NonNull
  public final LinearLayout btnSite;

  @NonNull
  public final LinearLayout btnUpdate;

  @NonNull
  public final TextView liveNotifyState;

  @NonNull
  public final TextView loginArrow;

  @NonNull
  public final TextView loginLabel;

  /**
   * Held as a plain View because only generic View operations, such as visibility, are available
   * on it.
   */
  @NonNull
  public final View logoutDivider;

  /**
   * Parameter order matches the lookup order in bind; the constructor is private, so instances
   * come only from bind.
   */
  private FragmentMineBinding(@NonNull ScrollView rootView, @NonNull TextView accountHint,
      @NonNull LinearLayout btnAbout, @NonNull LinearLayout btnKf,
      @NonNull LinearLayout btnLiveNotify, @NonNull LinearLayout btnLogin,
      @NonNull LinearLayout btnLogout, @NonNull LinearLayout btnPerm,
      @NonNull LinearLayout btnPrivacy, @NonNull LinearLayout btnProducts,
      @NonNull LinearLayout btnQq, @NonNull LinearLayout btnRpk, @NonNull LinearLayout btnSite,
      @NonNull LinearLayout btnUpdate, @NonNull TextView liveNotifyState,
      @NonNull TextView loginArrow, @NonNull TextView loginLabel, @NonNull View logoutDivider) {
    this.rootView = rootView;
    this.accountHint = accountHint;
    this.btnAbout = btnAbout;
    this.btnKf = btnKf;
    this.btnLiveNotify = btnLiveNotify;
    this.btnLogin = btnLogin;
    this.btnLogout = btnLogout;
    this.btnPerm = btnPerm;
    this.btnPrivacy = btnPrivacy;
    this.btnProducts = btnProducts;
    this.btnQq = btnQq;
    this.btnRpk = btnRpk;
    this.btnSite = btnSite;
    this.btnUpdate = btnUpdate;
    this.liveNotifyState = liveNotifyState;
    this.loginArrow = loginArrow;
    this.loginLabel = loginLabel;
    this.logoutDivider = logoutDivider;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the fragment_mine root itself; when
    // attachToParent is true, the addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // id is updated before every lookup, so after a break it names the exact view missing; if
      // btnQq were absent, the first nine lookups succeed and the message names btnQq.
      id = R.id.accountHint;
      TextView accountHint = ViewBindings.findChildViewById(rootView, id);
      if (accountHint == null) {
        break missingId;
      }

      id = R.id.btnAbout;
      LinearLayout btnAbout = ViewBindings.findChildViewById(rootView, id);
      if (btnAbout == null) {
        break missingId;
      }

      id = R.id.btnKf;
      LinearLayout btnKf = ViewBindings.findChildViewById(rootView, id);
      if (btnKf == null) {
        break missingId;
      }

      id = R.id.btnLiveNotify;
      LinearLayout btnLiveNotify = ViewBindings.findChildViewById(rootView, id);
      if (btnLiveNotify == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      LinearLayout btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      LinearLayout btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnPerm;
      LinearLayout btnPerm = ViewBindings.findChildViewById(rootView, id);
      if (btnPerm == null) {
        break missingId;
      }

      id = R.id.btnPrivacy;
      LinearLayout btnPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacy == null) {
        break missingId;
      }

      id = R.id.btnProducts;
      LinearLayout btnProducts = ViewBindings.findChildViewById(rootView, id);
      if (btnProducts == null) {
        break missingId;
      }

      id = R.id.btnQq;
      LinearLayout btnQq = ViewBindings.findChildViewById(rootView, id);
      if (btnQq == null) {
        break missingId;
      }

      id = R.id.btnRpk;
      LinearLayout btnRpk = ViewBindings.findChildViewById(rootView, id);
      if (btnRpk == null) {
        break missingId;
      }

      id = R.id.btnSite;
      LinearLayout btnSite = ViewBindings.findChildViewById(rootView, id);
      if (btnSite == null) {
        break missingId;
      }

      id = R.id.btnUpdate;
      LinearLayout btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.liveNotifyState;
      TextView liveNotifyState = ViewBindings.findChildViewById(rootView, id);
      if (liveNotifyState == null) {
        break missingId;
      }

      id = R.id.loginArrow;
      TextView loginArrow = ViewBindings.findChildViewById(rootView, id);
      if (loginArrow == null) {
        break missingId;
      }

      id = R.id.loginLabel;
      TextView loginLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginLabel == null) {
        break missingId;
      }

      // Last of the sixteen lookups; a layout that drops the divider still fails here even though
      // every other view is present.
      id = R.id.logoutDivider;
      View logoutDivider = ViewBindings.findChildViewById(rootView, id);
      if (logoutDivider == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the cast assumes the root is a
      // ScrollView, and arguments must stay in constructor order.
      return new FragmentMineBinding((ScrollView) rootView, accountHint, btnAbout, btnKf,
          btnLiveNotify, btnLogin, btnLogout, btnPerm, btnPrivacy, btnProducts, btnQq, btnRpk,
          btnSite, btnUpdate, liveNotifyState, loginArrow, loginLabel, logoutDivider);
    }
    // Runs only after a break; getResourceName turns the stored numeric id into its resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Connects the activity_add_flight layout to typed fields. inflate builds the view tree, and bind
 * finds each required child by id. The binding keeps direct references to these views, so callers
 * don't repeat the lookups. bind checks airportSearch, btnSave, date, flightNo, seat and seatType
 * in that order and throws with the resource name of the first one missing. The root is cast to
 * LinearLayout, so the layout's top element must be one.
 */
package com.galriren.chuxing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galriren.chuxing.R;

/**
 * Holds the LinearLayout root of activity_add_flight, the airport search, four input fields and
 * the save button, all required.
 */
public final class ActivityAddFlightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AutoCompleteTextView airportSearch;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final EditText date;

  @NonNull
  public final EditText flightNo;

  @NonNull
  public final EditText seat;

  @NonNull
  public final EditText seatType;

  private ActivityAddFlightBinding(@NonNull LinearLayout rootView,
      @NonNull AutoCompleteTextView airportSearch, @NonNull MaterialButton btnSave,
      @NonNull EditText date, @NonNull EditText flightNo, @NonNull EditText seat,
      @NonNull EditText seatType) {
    this.rootView = rootView;
    this.airportSearch = airportSearch;
    this.btnSave = btnSave;
    this.date = date;
    this.flightNo = flightNo;
    this.seat = seat;
    this.seatType = seatType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddFlightBinding inflate(@NonNull LayoutInflater inflater) {
    // One-argument form: no parent and not attached, so the caller adds the root itself, typically
    // with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddFlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind starts from the layout's own root. When attachToParent is
    // true the root is added by hand afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_add_flight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddFlightBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A failed lookup breaks out of this block with id still holding the missing view's id. Only
    // when all six views are found does the constructor run.
    missingId: {
      id = R.id.airportSearch;
      AutoCompleteTextView airportSearch = ViewBindings.findChildViewById(rootView, id);
      if (airportSearch == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.date;
      EditText date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.flightNo;
      EditText flightNo = ViewBindings.findChildViewById(rootView, id);
      if (flightNo == null) {
        break missingId;
      }

      id = R.id.seat;
      EditText seat = ViewBindings.findChildViewById(rootView, id);
      if (seat == null) {
        break missingId;
      }

      id = R.id.seatType;
      EditText seatType = ViewBindings.findChildViewById(rootView, id);
      if (seatType == null) {
        break missingId;
      }

      return new ActivityAddFlightBinding((LinearLayout) rootView, airportSearch, btnSave, date,
          flightNo, seat, seatType);
    }
    // getResourceName turns the int id into its readable package:type/name form, so the error
    // names the missing view instead of giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

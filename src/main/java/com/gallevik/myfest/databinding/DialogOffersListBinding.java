/*
 * Wraps an inflated offers dialog layout whose root is a LinearLayout, and keeps typed references
 * to its close button, RecyclerView and count TextView. Both inflate overloads load
 * R.layout.dialog_offers_list and hand the result to bind, which finds every child once so callers
 * read fields instead of repeating id lookups.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.button.MaterialButton;

public final class DialogOffersListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCloseOffers;

  @NonNull
  public final RecyclerView rvOffers;

  @NonNull
  public final TextView tvOffersCount;

  private DialogOffersListBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCloseOffers, @NonNull RecyclerView rvOffers,
      @NonNull TextView tvOffersCount) {
    this.rootView = rootView;
    this.btnCloseOffers = btnCloseOffers;
    this.rvOffers = rvOffers;
    this.tvOffersCount = tvOffersCount;
  }

  /**
   * Returns the LinearLayout that bind cast and stored, which is the view a caller attaches or
   * shows.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOffersListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater with attachToRoot false, so the root gets layout params
   * that suit that parent while adding stays under this method's control; parent must be non-null
   * whenever attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static DialogOffersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_offers_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and stop at the first miss: if btnCloseOffers is found but
   * rvOffers is not, tvOffersCount is never searched.
   */
  @NonNull
  public static DialogOffersListBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.btnCloseOffers;
      MaterialButton btnCloseOffers = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseOffers == null) {
        break missingId;
      }

      id = R.id.rvOffers;
      RecyclerView rvOffers = ViewBindings.findChildViewById(rootView, id);
      if (rvOffers == null) {
        break missingId;
      }

      id = R.id.tvOffersCount;
      TextView tvOffersCount = ViewBindings.findChildViewById(rootView, id);
      if (tvOffersCount == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the passed view is not a LinearLayout, even if all
      // three children were found.
      return new DialogOffersListBinding((LinearLayout) rootView, btnCloseOffers, rvOffers,
          tvOffersCount);
    }
    // id still holds the id of the failed lookup, for example R.id.rvOffers in the case above, and
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

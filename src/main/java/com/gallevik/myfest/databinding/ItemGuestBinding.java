/*
 * Binds the six views of the item_guest card: three image buttons and three text views. Both
 * inflate methods build the layout and hand it to bind; bind can also be called on a root inflated
 * elsewhere. bind succeeds only when every id resolves under the root, so a binding never holds a
 * missing view. Apart from these references, it keeps no state and does no work after
 * construction.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemGuestBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnDeleteGuest;

  @NonNull
  public final ImageButton btnEditGuest;

  @NonNull
  public final ImageButton btnWhatsappGuest;

  @NonNull
  public final TextView tvGiftStatus;

  @NonNull
  public final TextView tvGuestName;

  @NonNull
  public final TextView tvGuestPhone;

  /**
   * Private, so bind is the only way in, and it calls this only after all six lookups returned a
   * view.
   */
  private ItemGuestBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnDeleteGuest, @NonNull ImageButton btnEditGuest,
      @NonNull ImageButton btnWhatsappGuest, @NonNull TextView tvGiftStatus,
      @NonNull TextView tvGuestName, @NonNull TextView tvGuestPhone) {
    this.rootView = rootView;
    this.btnDeleteGuest = btnDeleteGuest;
    this.btnEditGuest = btnEditGuest;
    this.btnWhatsappGuest = btnWhatsappGuest;
    this.tvGiftStatus = tvGiftStatus;
    this.tvGuestName = tvGuestName;
    this.tvGuestPhone = tvGuestPhone;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGuestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGuestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent with attachToParent false still lets the inflater build layout parameters
    // for the root from that parent, while leaving the adding to the caller, for example a list
    // adapter.
    View root = inflater.inflate(R.layout.item_guest, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGuestBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss, so if both btnDeleteGuest and
      // tvGuestPhone were absent, the message would name only btnDeleteGuest.
      id = R.id.btnDeleteGuest;
      ImageButton btnDeleteGuest = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteGuest == null) {
        break missingId;
      }

      id = R.id.btnEditGuest;
      ImageButton btnEditGuest = ViewBindings.findChildViewById(rootView, id);
      if (btnEditGuest == null) {
        break missingId;
      }

      id = R.id.btnWhatsappGuest;
      ImageButton btnWhatsappGuest = ViewBindings.findChildViewById(rootView, id);
      if (btnWhatsappGuest == null) {
        break missingId;
      }

      id = R.id.tvGiftStatus;
      TextView tvGiftStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftStatus == null) {
        break missingId;
      }

      id = R.id.tvGuestName;
      TextView tvGuestName = ViewBindings.findChildViewById(rootView, id);
      if (tvGuestName == null) {
        break missingId;
      }

      id = R.id.tvGuestPhone;
      TextView tvGuestPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvGuestPhone == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a MaterialCardView; any other root throws
      // ClassCastException here, after all lookups have passed.
      return new ItemGuestBinding((MaterialCardView) rootView, btnDeleteGuest, btnEditGuest,
          btnWhatsappGuest, tvGiftStatus, tvGuestName, tvGuestPhone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

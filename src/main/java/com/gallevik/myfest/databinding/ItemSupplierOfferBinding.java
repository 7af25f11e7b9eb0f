/*
 * Holds typed references to the views of a supplier offer card: four action buttons and eight text
 * views for offer and supplier details. Callers get an instance from inflate, which builds the
 * layout and calls bind, or from bind on a card that is already inflated. bind looks up the twelve
 * children one after another and builds the binding through the private constructor only when none
 * is missing, so every public field is non-null once a binding exists. The fields are final, so a
 * binding stays tied to the one card it was made from.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ItemSupplierOfferBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnAcceptOffer;

  @NonNull
  public final MaterialButton btnChatOffer;

  @NonNull
  public final MaterialButton btnRejectOffer;

  @NonNull
  public final MaterialButton btnWhatsAppOffer;

  @NonNull
  public final TextView tvAdditionalServices;

  @NonNull
  public final TextView tvIsNegotiable;

  @NonNull
  public final TextView tvOfferMessage;

  @NonNull
  public final TextView tvOfferPrice;

  @NonNull
  public final TextView tvOfferTitle;

  @NonNull
  public final TextView tvSupplierLocation;

  @NonNull
  public final TextView tvSupplierName;

  @NonNull
  public final TextView tvViewPdfOffer;

  /**
   * The constructor only stores views that bind has already found and makes no checks of its own,
   * which is why bind is the only way in.
   */
  private ItemSupplierOfferBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnAcceptOffer, @NonNull MaterialButton btnChatOffer,
      @NonNull MaterialButton btnRejectOffer, @NonNull MaterialButton btnWhatsAppOffer,
      @NonNull TextView tvAdditionalServices, @NonNull TextView tvIsNegotiable,
      @NonNull TextView tvOfferMessage, @NonNull TextView tvOfferPrice,
      @NonNull TextView tvOfferTitle, @NonNull TextView tvSupplierLocation,
      @NonNull TextView tvSupplierName, @NonNull TextView tvViewPdfOffer) {
    this.rootView = rootView;
    this.btnAcceptOffer = btnAcceptOffer;
    this.btnChatOffer = btnChatOffer;
    this.btnRejectOffer = btnRejectOffer;
    this.btnWhatsAppOffer = btnWhatsAppOffer;
    this.tvAdditionalServices = tvAdditionalServices;
    this.tvIsNegotiable = tvIsNegotiable;
    this.tvOfferMessage = tvOfferMessage;
    this.tvOfferPrice = tvOfferPrice;
    this.tvOfferTitle = tvOfferTitle;
    this.tvSupplierLocation = tvSupplierLocation;
    this.tvSupplierName = tvSupplierName;
    this.tvViewPdfOffer = tvViewPdfOffer;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSupplierOfferBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the card unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSupplierOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only to build layout params. Because attach is false, the inflater
    // returns the card itself rather than the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.item_supplier_offer, parent, false);
    if (attachToParent) {
      // A non-null parent is required when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSupplierOfferBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, with its id left in 'id'.
    int id;
    missingId: {
      id = R.id.btnAcceptOffer;
      // Lookups run in field order, buttons first. If btnChatOffer and tvOfferPrice are both
      // absent, the block exits at btnChatOffer, and only that id is reported.
      MaterialButton btnAcceptOffer = ViewBindings.findChildViewById(rootView, id);
      if (btnAcceptOffer == null) {
        break missingId;
      }

      id = R.id.btnChatOffer;
      MaterialButton btnChatOffer = ViewBindings.findChildViewById(rootView, id);
      if (btnChatOffer == null) {
        break missingId;
      }

      id = R.id.btnRejectOffer;
      MaterialButton btnRejectOffer = ViewBindings.findChildViewById(rootView, id);
      if (btnRejectOffer == null) {
        break missingId;
      }

      id = R.id.btnWhatsAppOffer;
      MaterialButton btnWhatsAppOffer = ViewBindings.findChildViewById(rootView, id);
      if (btnWhatsAppOffer == null) {
        break missingId;
      }

      id = R.id.tvAdditionalServices;
      TextView tvAdditionalServices = ViewBindings.findChildViewById(rootView, id);
      if (tvAdditionalServices == null) {
        break missingId;
      }

      id = R.id.tvIsNegotiable;
      TextView tvIsNegotiable = ViewBindings.findChildViewById(rootView, id);
      if (tvIsNegotiable == null) {
        break missingId;
      }

      id = R.id.tvOfferMessage;
      TextView tvOfferMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferMessage == null) {
        break missingId;
      }

      id = R.id.tvOfferPrice;
      TextView tvOfferPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferPrice == null) {
        break missingId;
      }

      id = R.id.tvOfferTitle;
      TextView tvOfferTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferTitle == null) {
        break missingId;
      }

      id = R.id.tvSupplierLocation;
      TextView tvSupplierLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvSupplierLocation == null) {
        break missingId;
      }

      id = R.id.tvSupplierName;
      TextView tvSupplierName = ViewBindings.findChildViewById(rootView, id);
      if (tvSupplierName == null) {
        break missingId;
      }

      // This is the last of the twelve required lookups; reaching the return below means all of
      // them were found.
      id = R.id.tvViewPdfOffer;
      TextView tvViewPdfOffer = ViewBindings.findChildViewById(rootView, id);
      if (tvViewPdfOffer == null) {
        break missingId;
      }

      // The root must be a MaterialCardView, or this cast throws ClassCastException.
      return new ItemSupplierOfferBinding((MaterialCardView) rootView, btnAcceptOffer,
          btnChatOffer, btnRejectOffer, btnWhatsAppOffer, tvAdditionalServices, tvIsNegotiable,
          tvOfferMessage, tvOfferPrice, tvOfferTitle, tvSupplierLocation, tvSupplierName,
          tvViewPdfOffer);
    }
    // The id still held in id is the one that failed; getResourceName gives its full resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

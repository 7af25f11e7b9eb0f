/*
 * Binds the twelve views of the item_notification card, among them three buttons, a switch, a
 * nested image card and several text views. Callers build the card through an inflate method or
 * hand an existing root to bind. bind resolves the ids one after another and constructs the
 * binding only when all twelve are present; otherwise it throws, naming the first id missing.
 * After construction, the binding is just a fixed set of view references with no behaviour of its
 * own.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class ItemNotificationBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnChatWithProvider;

  @NonNull
  public final MaterialButton btnSaveQuotation;

  @NonNull
  public final MaterialButton btnWhatsApp;

  /**
   * A second card nested inside the root card; bind finds it by its own id, so it is distinct from
   * the value that getRoot returns.
   */
  @NonNull
  public final MaterialCardView cvSupplierImage;

  @NonNull
  public final ImageView ivSupplierImage;

  @NonNull
  public final MaterialSwitch switchMarkRead;

  @NonNull
  public final TextView tvNotificationId;

  @NonNull
  public final TextView tvNotificationMessage;

  @NonNull
  public final TextView tvNotificationTime;

  @NonNull
  public final TextView tvPdfLink;

  @NonNull
  public final TextView tvSupplierName;

  /**
   * Declared as a plain View, so any view class under this id passes bind, and callers get only
   * View methods on it.
   */
  @NonNull
  public final View unreadDot;

  /**
   * Private, so only bind builds instances, and it does so only after all twelve lookups
   * succeeded.
   */
  private ItemNotificationBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnChatWithProvider, @NonNull MaterialButton btnSaveQuotation,
      @NonNull MaterialButton btnWhatsApp, @NonNull MaterialCardView cvSupplierImage,
      @NonNull ImageView ivSupplierImage, @NonNull MaterialSwitch switchMarkRead,
      @NonNull TextView tvNotificationId, @NonNull TextView tvNotificationMessage,
      @NonNull TextView tvNotificationTime, @NonNull TextView tvPdfLink,
      @NonNull TextView tvSupplierName, @NonNull View unreadDot) {
    this.rootView = rootView;
    this.btnChatWithProvider = btnChatWithProvider;
    this.btnSaveQuotation = btnSaveQuotation;
    this.btnWhatsApp = btnWhatsApp;
    this.cvSupplierImage = cvSupplierImage;
    this.ivSupplierImage = ivSupplierImage;
    this.switchMarkRead = switchMarkRead;
    this.tvNotificationId = tvNotificationId;
    this.tvNotificationMessage = tvNotificationMessage;
    this.tvNotificationTime = tvNotificationTime;
    this.tvPdfLink = tvPdfLink;
    this.tvSupplierName = tvSupplierName;
    this.unreadDot = unreadDot;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the card is created detached and without layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always refused at inflation so that the inflated card, not the parent, is
    // returned; with attachToParent true, the caller must pass a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    // Twelve lookups in this order, each a search below rootView; the first null ends the block,
    // and the remaining ids are never checked.
    missingId: {
      id = R.id.btnChatWithProvider;
      MaterialButton btnChatWithProvider = ViewBindings.findChildViewById(rootView, id);
      if (btnChatWithProvider == null) {
        break missingId;
      }

      id = R.id.btnSaveQuotation;
      MaterialButton btnSaveQuotation = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveQuotation == null) {
        break missingId;
      }

      id = R.id.btnWhatsApp;
      MaterialButton btnWhatsApp = ViewBindings.findChildViewById(rootView, id);
      if (btnWhatsApp == null) {
        break missingId;
      }

      id = R.id.cvSupplierImage;
      MaterialCardView cvSupplierImage = ViewBindings.findChildViewById(rootView, id);
      if (cvSupplierImage == null) {
        break missingId;
      }

      id = R.id.ivSupplierImage;
      ImageView ivSupplierImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSupplierImage == null) {
        break missingId;
      }

      id = R.id.switchMarkRead;
      MaterialSwitch switchMarkRead = ViewBindings.findChildViewById(rootView, id);
      if (switchMarkRead == null) {
        break missingId;
      }

      id = R.id.tvNotificationId;
      TextView tvNotificationId = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationId == null) {
        break missingId;
      }

      id = R.id.tvNotificationMessage;
      TextView tvNotificationMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationMessage == null) {
        break missingId;
      }

      id = R.id.tvNotificationTime;
      TextView tvNotificationTime = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationTime == null) {
        break missingId;
      }

      id = R.id.tvPdfLink;
      TextView tvPdfLink = ViewBindings.findChildViewById(rootView, id);
      if (tvPdfLink == null) {
        break missingId;
      }

      id = R.id.tvSupplierName;
      TextView tvSupplierName = ViewBindings.findChildViewById(rootView, id);
      if (tvSupplierName == null) {
        break missingId;
      }

      id = R.id.unreadDot;
      View unreadDot = ViewBindings.findChildViewById(rootView, id);
      if (unreadDot == null) {
        break missingId;
      }

      // Casting the root to MaterialCardView makes getRoot return the card type; a root of another
      // class throws ClassCastException here.
      return new ItemNotificationBinding((MaterialCardView) rootView, btnChatWithProvider,
          btnSaveQuotation, btnWhatsApp, cvSupplierImage, ivSupplierImage, switchMarkRead,
          tvNotificationId, tvNotificationMessage, tvNotificationTime, tvPdfLink, tvSupplierName,
          unreadDot);
    }
    // For example, if only tvPdfLink were absent, id would hold R.id.tvPdfLink here and the
    // message would end with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the item_event card layout to ten typed views: four ImageButtons, a
 * LinearProgressIndicator, a SwitchMaterial and four TextViews. inflate turns R.layout.item_event
 * into a view tree and passes the root to bind. bind finds each view by id in field order and
 * builds the binding only when all ten exist. Any missing view ends the lookup at once with a
 * NullPointerException naming that id, so a layout edit that renames or removes one of these ids
 * fails at bind time rather than later, when the view is used.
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
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ItemEventBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnConfigInvite;

  @NonNull
  public final ImageButton btnDeleteEvent;

  @NonNull
  public final ImageButton btnEditEvent;

  @NonNull
  public final ImageButton ivInvitados;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final SwitchMaterial swEventActive;

  @NonNull
  public final TextView tvEventDate;

  @NonNull
  public final TextView tvEventName;

  @NonNull
  public final TextView tvProgressCount;

  @NonNull
  public final TextView tvStatusLabel;

  /**
   * Private, so instances come only from bind, which has already found every argument in the
   * layout.
   */
  private ItemEventBinding(@NonNull MaterialCardView rootView, @NonNull ImageButton btnConfigInvite,
      @NonNull ImageButton btnDeleteEvent, @NonNull ImageButton btnEditEvent,
      @NonNull ImageButton ivInvitados, @NonNull LinearProgressIndicator progressIndicator, @NonNull SwitchMaterial swEventActive,
      @NonNull TextView tvEventDate, @NonNull TextView tvEventName,
      @NonNull TextView tvProgressCount, @NonNull TextView tvStatusLabel) {
    this.rootView = rootView;
    this.btnConfigInvite = btnConfigInvite;
    this.btnDeleteEvent = btnDeleteEvent;
    this.btnEditEvent = btnEditEvent;
    this.ivInvitados = ivInvitados;
    this.progressIndicator = progressIndicator;
    this.swEventActive = swEventActive;
    this.tvEventDate = tvEventDate;
    this.tvEventName = tvEventName;
    this.tvProgressCount = tvProgressCount;
    this.tvStatusLabel = tvStatusLabel;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater drops the card's own layout_ attributes from the XML,
    // since no parent generates layout params for them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the card keep its layout_ attributes as
    // parent's layout params. Attaching happens on the next line and needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btnConfigInvite;
      // findChildViewById searches the views under rootView and gives null when none has this id.
      // Its generic return lets each line take its own view type without a cast.
      ImageButton btnConfigInvite = ViewBindings.findChildViewById(rootView, id);
      if (btnConfigInvite == null) {
        break missingId;
      }

      id = R.id.btnDeleteEvent;
      ImageButton btnDeleteEvent = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteEvent == null) {
        break missingId;
      }

      id = R.id.btnEditEvent;
      ImageButton btnEditEvent = ViewBindings.findChildViewById(rootView, id);
      if (btnEditEvent == null) {
        break missingId;
      }

      id = R.id.ivInvitados;
      ImageButton ivInvitados = ViewBindings.findChildViewById(rootView, id);
      if (ivInvitados == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.swEventActive;
      SwitchMaterial swEventActive = ViewBindings.findChildViewById(rootView, id);
      if (swEventActive == null) {
        break missingId;
      }

      id = R.id.tvEventDate;
      TextView tvEventDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEventDate == null) {
        break missingId;
      }

      id = R.id.tvEventName;
      TextView tvEventName = ViewBindings.findChildViewById(rootView, id);
      if (tvEventName == null) {
        break missingId;
      }

      id = R.id.tvProgressCount;
      TextView tvProgressCount = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressCount == null) {
        break missingId;
      }

      id = R.id.tvStatusLabel;
      TextView tvStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusLabel == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters. The four ImageButtons share a
      // type, so a swap among them would still compile and bind the wrong buttons.
      return new ItemEventBinding((MaterialCardView) rootView, btnConfigInvite, btnDeleteEvent,
          btnEditEvent, ivInvitados, progressIndicator, swEventActive, tvEventDate, tvEventName, tvProgressCount,
          tvStatusLabel);
    }
    // For R.id.tvEventDate this yields package:id/tvEventDate, which the exception message then
    // appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

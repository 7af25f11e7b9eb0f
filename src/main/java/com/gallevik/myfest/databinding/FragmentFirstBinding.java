/*
 * Holds typed references to the views of the fragment_first layout, so callers can avoid repeated
 * id lookups. Both inflate overloads create the layout and pass its root to bind. bind looks up
 * all eighteen child views by id and only then calls the private constructor, so every public
 * field is non-null on any instance that exists. A layout missing any of those ids makes bind
 * throw rather than return a partial binding. An instance keeps no state beyond these final
 * references into one inflated hierarchy.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot. The class is final
 * and its constructor private, which leaves bind as the only way to obtain an instance.
 */
public final class FragmentFirstBinding implements ViewBinding {
  /**
   * bind casts whatever root it receives to ConstraintLayout, so the root is stored with that
   * narrower type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below matches the layout id of the same name, is found under the root by
   * bind, and is never reassigned.
   */
  @NonNull
  public final ImageButton btnBubbleChat;

  @NonNull
  public final ImageButton btnBubblePdf;

  @NonNull
  public final LinearLayout bubbleContent;

  @NonNull
  public final MaterialCardView bubbleNotification;

  @NonNull
  public final MaterialCardView cardCreateEvent;

  @NonNull
  public final MaterialCardView cardJoinEvent;

  @NonNull
  public final MaterialCardView cardMyEvents;

  @NonNull
  public final ImageView ivDeseos;

  @NonNull
  public final ImageView ivInvitados;

  @NonNull
  public final ImageView ivMas;

  @NonNull
  public final ImageView ivpromociones;

  @NonNull
  public final ImageView ivtiendas;

  @NonNull
  public final LinearLayout llDeseos;

  @NonNull
  public final LinearLayout llInvitados;

  @NonNull
  public final LinearLayout llPromociones;

  @NonNull
  public final LinearLayout llProveedores;

  @NonNull
  public final LinearLayout llTiendas;

  /**
   * Typed as plain View, so the layout may use any view class for this id, and callers get only
   * View methods without a cast.
   */
  @NonNull
  public final View notificationBadge;

  private FragmentFirstBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBubbleChat, @NonNull ImageButton btnBubblePdf,
      @NonNull LinearLayout bubbleContent, @NonNull MaterialCardView bubbleNotification,
      @NonNull MaterialCardView cardCreateEvent, @NonNull MaterialCardView cardJoinEvent,
      @NonNull MaterialCardView cardMyEvents, @NonNull ImageView ivDeseos,
      @NonNull ImageView ivInvitados, @NonNull ImageView ivMas, @NonNull ImageView ivpromociones,
      @NonNull ImageView ivtiendas, @NonNull LinearLayout llDeseos,
      @NonNull LinearLayout llInvitados, @NonNull LinearLayout llPromociones,
      @NonNull LinearLayout llProveedores, @NonNull LinearLayout llTiendas,
      @NonNull View notificationBadge) {
    this.rootView = rootView;
    this.btnBubbleChat = btnBubbleChat;
    this.btnBubblePdf = btnBubblePdf;
    this.bubbleContent = bubbleContent;
    this.bubbleNotification = bubbleNotification;
    this.cardCreateEvent = cardCreateEvent;
    this.cardJoinEvent = cardJoinEvent;
    this.cardMyEvents = cardMyEvents;
    this.ivDeseos = ivDeseos;
    this.ivInvitados = ivInvitados;
    this.ivMas = ivMas;
    this.ivpromociones = ivpromociones;
    this.ivtiendas = ivtiendas;
    this.llDeseos = llDeseos;
    this.llInvitados = llInvitados;
    this.llPromociones = llPromociones;
    this.llProveedores = llProveedores;
    this.llTiendas = llTiendas;
    this.notificationBadge = notificationBadge;
  }

  /**
   * Returns the exact object bind received, and the covariant return type spares callers a cast to
   * ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout_ attributes have no container to build layout params
   * from, so they are dropped.
   */
  @NonNull
  public static FragmentFirstBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFirstBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false applies the parent's layout params but returns the layout's own
    // root; with true, LayoutInflater would return parent instead, and bind would search from the
    // wrong view.
    View root = inflater.inflate(R.layout.fragment_first, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    // The root is attached before bind runs, so if bind then throws, the root stays attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFirstBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Lookups run in field order and stop at the first gap. Example: if btnBubbleChat is found but
    // btnBubblePdf is not, id still holds R.id.btnBubblePdf when control reaches the throw, and
    // the sixteen later ids are never checked.
    missingId: {
      id = R.id.btnBubbleChat;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and returns null on no match. The type is inferred from the local variable, so a
      // view of a different class fails here with ClassCastException rather than as a null.
      ImageButton btnBubbleChat = ViewBindings.findChildViewById(rootView, id);
      if (btnBubbleChat == null) {
        break missingId;
      }

      id = R.id.btnBubblePdf;
      ImageButton btnBubblePdf = ViewBindings.findChildViewById(rootView, id);
      if (btnBubblePdf == null) {
        break missingId;
      }

      id = R.id.bubbleContent;
      LinearLayout bubbleContent = ViewBindings.findChildViewById(rootView, id);
      if (bubbleContent == null) {
        break missingId;
      }

      id = R.id.bubbleNotification;
      MaterialCardView bubbleNotification = ViewBindings.findChildViewById(rootView, id);
      if (bubbleNotification == null) {
        break missingId;
      }

      id = R.id.cardCreateEvent;
      MaterialCardView cardCreateEvent = ViewBindings.findChildViewById(rootView, id);
      if (cardCreateEvent == null) {
        break missingId;
      }

      id = R.id.cardJoinEvent;
      MaterialCardView cardJoinEvent = ViewBindings.findChildViewById(rootView, id);
      if (cardJoinEvent == null) {
        break missingId;
      }

      id = R.id.cardMyEvents;
      MaterialCardView cardMyEvents = ViewBindings.findChildViewById(rootView, id);
      if (cardMyEvents == null) {
        break missingId;
      }

      id = R.id.ivDeseos;
      ImageView ivDeseos = ViewBindings.findChildViewById(rootView, id);
      if (ivDeseos == null) {
        break missingId;
      }

      id = R.id.ivInvitados;
      ImageView ivInvitados = ViewBindings.findChildViewById(rootView, id);
      if (ivInvitados == null) {
        break missingId;
      }

      id = R.id.ivMas;
      ImageView ivMas = ViewBindings.findChildViewById(rootView, id);
      if (ivMas == null) {
        break missingId;
      }

      id = R.id.ivpromociones;
      ImageView ivpromociones = ViewBindings.findChildViewById(rootView, id);
      if (ivpromociones == null) {
        break missingId;
      }

      id = R.id.ivtiendas;
      ImageView ivtiendas = ViewBindings.findChildViewById(rootView, id);
      if (ivtiendas == null) {
        break missingId;
      }

      id = R.id.llDeseos;
      LinearLayout llDeseos = ViewBindings.findChildViewById(rootView, id);
      if (llDeseos == null) {
        break missingId;
      }

      id = R.id.llInvitados;
      LinearLayout llInvitados = ViewBindings.findChildViewById(rootView, id);
      if (llInvitados == null) {
        break missingId;
      }

      id = R.id.llPromociones;
      LinearLayout llPromociones = ViewBindings.findChildViewById(rootView, id);
      if (llPromociones == null) {
        break missingId;
      }

      id = R.id.llProveedores;
      LinearLayout llProveedores = ViewBindings.findChildViewById(rootView, id);
      if (llProveedores == null) {
        break missingId;
      }

      id = R.id.llTiendas;
      LinearLayout llTiendas = ViewBindings.findChildViewById(rootView, id);
      if (llTiendas == null) {
        break missingId;
      }

      id = R.id.notificationBadge;
      View notificationBadge = ViewBindings.findChildViewById(rootView, id);
      if (notificationBadge == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new FragmentFirstBinding((ConstraintLayout) rootView, btnBubbleChat, btnBubblePdf,
          bubbleContent, bubbleNotification, cardCreateEvent, cardJoinEvent, cardMyEvents, ivDeseos,
          ivInvitados, ivMas, ivpromociones, ivtiendas, llDeseos, llInvitados, llPromociones,
          llProveedores, llTiendas, notificationBadge);
    }
    // getResourceName turns the numeric id into package:type/entry form, for example
    // package:id/btnBubblePdf, so the message names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null guarantees that callers never hold a binding with an
    // unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

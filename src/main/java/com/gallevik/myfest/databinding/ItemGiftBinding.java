/*
 * Holds typed references to the seven views of the item_gift layout so callers reach them without
 * repeated id lookups. An instance comes from either inflate method, which builds the layout and
 * passes its root to bind, or from bind on a root the caller already has. bind looks up each child
 * by id and either constructs the binding with every view found or throws, naming the first id it
 * could not find. The references are fixed at construction, and the class keeps no other state.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class ItemGiftBinding implements ViewBinding {
  /**
   * Root card of the layout, reached only through getRoot; bind casts the given root to this type,
   * so a root of any other class fails with ClassCastException before construction.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView btnContribute;

  @NonNull
  public final ImageView btnMore;

  @NonNull
  public final TextView btnReserve;

  @NonNull
  public final LinearProgressIndicator giftProgress;

  @NonNull
  public final ImageView ivGiftIcon;

  @NonNull
  public final TextView tvGiftName;

  @NonNull
  public final TextView tvGiftPrice;

  private ItemGiftBinding(@NonNull MaterialCardView rootView, @NonNull TextView btnContribute,
      @NonNull ImageView btnMore, @NonNull TextView btnReserve,
      @NonNull LinearProgressIndicator giftProgress, @NonNull ImageView ivGiftIcon,
      @NonNull TextView tvGiftName, @NonNull TextView tvGiftPrice) {
    this.rootView = rootView;
    this.btnContribute = btnContribute;
    this.btnMore = btnMore;
    this.btnReserve = btnReserve;
    this.giftProgress = giftProgress;
    this.ivGiftIcon = ivGiftIcon;
    this.tvGiftName = tvGiftName;
    this.tvGiftPrice = tvGiftPrice;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because attaching there makes it return the
    // parent rather than the inflated view; adding happens below instead. With attachToParent
    // true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGiftBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.btnContribute;
      TextView btnContribute = ViewBindings.findChildViewById(rootView, id);
      if (btnContribute == null) {
        break missingId;
      }

      id = R.id.btnMore;
      ImageView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btnReserve;
      TextView btnReserve = ViewBindings.findChildViewById(rootView, id);
      if (btnReserve == null) {
        break missingId;
      }

      id = R.id.giftProgress;
      LinearProgressIndicator giftProgress = ViewBindings.findChildViewById(rootView, id);
      if (giftProgress == null) {
        break missingId;
      }

      id = R.id.ivGiftIcon;
      ImageView ivGiftIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftIcon == null) {
        break missingId;
      }

      id = R.id.tvGiftName;
      TextView tvGiftName = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftName == null) {
        break missingId;
      }

      id = R.id.tvGiftPrice;
      TextView tvGiftPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftPrice == null) {
        break missingId;
      }

      return new ItemGiftBinding((MaterialCardView) rootView, btnContribute, btnMore, btnReserve,
          giftProgress, ivGiftIcon, tvGiftName, tvGiftPrice);
    }
    // getResourceName gives the full "package:type/name" form, so a missing btnMore yields
    // "Missing required view with ID: com.gallevik.myfest:id/btnMore".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

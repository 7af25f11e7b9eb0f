/*
 * Binds the eight views of the item_promotion card: a button, a linear container, an image and
 * five text views. Callers get an instance from an inflate method, which inflates the layout and
 * delegates to bind, or call bind on a root they already have. bind resolves each id in turn and
 * builds the binding only when all are present, throwing with the name of the first absent id
 * otherwise. The references are set once and the class keeps no other state.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ItemPromotionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnOrder;

  /**
   * Typed as LinearLayout, so a view under this id must be that class or a subclass for the
   * generic lookup to be assigned here without a ClassCastException.
   */
  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final ImageView ivPromotionImage;

  @NonNull
  public final TextView tvDiscountBadge;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvPromoDescription;

  @NonNull
  public final TextView tvPromoTitle;

  @NonNull
  public final TextView tvProviderName;

  /**
   * Private, so every instance comes from bind after its eight lookups have each returned a view.
   */
  private ItemPromotionBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnOrder, @NonNull LinearLayout infoContainer,
      @NonNull ImageView ivPromotionImage, @NonNull TextView tvDiscountBadge,
      @NonNull TextView tvPrice, @NonNull TextView tvPromoDescription,
      @NonNull TextView tvPromoTitle, @NonNull TextView tvProviderName) {
    this.rootView = rootView;
    this.btnOrder = btnOrder;
    this.infoContainer = infoContainer;
    this.ivPromotionImage = ivPromotionImage;
    this.tvDiscountBadge = tvDiscountBadge;
    this.tvPrice = tvPrice;
    this.tvPromoDescription = tvPromoDescription;
    this.tvPromoTitle = tvPromoTitle;
    this.tvProviderName = tvProviderName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPromotionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, which keeps the inflated card as the return value; a non-null
    // parent is still used for layout parameters, and is required when attachToParent is true.
    View root = inflater.inflate(R.layout.item_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPromotionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      // Eight lookups in this order; when several ids are absent, only the earliest in this
      // sequence is reported.
      id = R.id.btnOrder;
      MaterialButton btnOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnOrder == null) {
        break missingId;
      }

      id = R.id.infoContainer;
      LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.ivPromotionImage;
      ImageView ivPromotionImage = ViewBindings.findChildViewById(rootView, id);
      if (ivPromotionImage == null) {
        break missingId;
      }

      id = R.id.tvDiscountBadge;
      TextView tvDiscountBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountBadge == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvPromoDescription;
      TextView tvPromoDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoDescription == null) {
        break missingId;
      }

      id = R.id.tvPromoTitle;
      TextView tvPromoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPromoTitle == null) {
        break missingId;
      }

      id = R.id.tvProviderName;
      TextView tvProviderName = ViewBindings.findChildViewById(rootView, id);
      if (tvProviderName == null) {
        break missingId;
      }

      return new ItemPromotionBinding((MaterialCardView) rootView, btnOrder, infoContainer,
          ivPromotionImage, tvDiscountBadge, tvPrice, tvPromoDescription, tvPromoTitle,
          tvProviderName);
    }
    // id still holds the value of the failed lookup, so the message names, for example, tvPrice
    // when that is the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

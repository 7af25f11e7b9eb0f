/*
 * Binds the six views of the item_preview_card_modern card: a button, an image and four text
 * views. The inflate methods create the card and pass it to bind, and bind can also wrap a root
 * built elsewhere. Each child is looked up by id; the binding is made only when all are present,
 * and otherwise an exception names the first id not found. The binding holds these references and
 * nothing else.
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

public final class ItemPreviewCardModernBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnQuickAdd;

  @NonNull
  public final ImageView ivItemImage;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvItemDesc;

  @NonNull
  public final TextView tvItemPrice;

  @NonNull
  public final TextView tvItemTitle;

  /**
   * Reached only from bind, once every lookup has returned a non-null view.
   */
  private ItemPreviewCardModernBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnQuickAdd, @NonNull ImageView ivItemImage, @NonNull TextView tvBadge,
      @NonNull TextView tvItemDesc, @NonNull TextView tvItemPrice, @NonNull TextView tvItemTitle) {
    this.rootView = rootView;
    this.btnQuickAdd = btnQuickAdd;
    this.ivItemImage = ivItemImage;
    this.tvBadge = tvBadge;
    this.tvItemDesc = tvItemDesc;
    this.tvItemPrice = tvItemPrice;
    this.tvItemTitle = tvItemTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPreviewCardModernBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): a detached card with no parent to generate
    // layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPreviewCardModernBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here is fixed regardless of attachToParent, so that the inflated card rather than
    // the parent is what bind receives; attaching with a null parent would throw
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_preview_card_modern, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPreviewCardModernBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      id = R.id.btnQuickAdd;
      MaterialButton btnQuickAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickAdd == null) {
        break missingId;
      }

      id = R.id.ivItemImage;
      ImageView ivItemImage = ViewBindings.findChildViewById(rootView, id);
      if (ivItemImage == null) {
        break missingId;
      }

      id = R.id.tvBadge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tvItemDesc;
      TextView tvItemDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDesc == null) {
        break missingId;
      }

      id = R.id.tvItemPrice;
      TextView tvItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPrice == null) {
        break missingId;
      }

      id = R.id.tvItemTitle;
      TextView tvItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTitle == null) {
        break missingId;
      }

      // The layout's root must be a MaterialCardView for this cast to succeed; otherwise
      // ClassCastException is thrown after all six lookups have passed.
      return new ItemPreviewCardModernBinding((MaterialCardView) rootView, btnQuickAdd, ivItemImage,
          tvBadge, tvItemDesc, tvItemPrice, tvItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the wish card layout: a MaterialCardView containing delete and share image buttons, a
 * RecyclerView for the wish's images, and text views for expiry date, category and description.
 * bind finds the six children by id and builds the binding only if all of them exist; otherwise it
 * throws a NullPointerException naming the first missing id. Both inflate overloads end in bind.
 * The RecyclerView is only located here, and the binding sets up no adapter or layout manager for
 * it.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemWishBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnDeleteWish;

  @NonNull
  public final ImageButton btnShareWish;

  @NonNull
  public final RecyclerView rvWishImages;

  @NonNull
  public final TextView tvExpiryDate;

  @NonNull
  public final TextView tvWishCategory;

  @NonNull
  public final TextView tvWishDescription;

  private ItemWishBinding(@NonNull MaterialCardView rootView, @NonNull ImageButton btnDeleteWish,
      @NonNull ImageButton btnShareWish, @NonNull RecyclerView rvWishImages,
      @NonNull TextView tvExpiryDate, @NonNull TextView tvWishCategory,
      @NonNull TextView tvWishDescription) {
    this.rootView = rootView;
    this.btnDeleteWish = btnDeleteWish;
    this.btnShareWish = btnShareWish;
    this.rvWishImages = rvWishImages;
    this.tvExpiryDate = tvExpiryDate;
    this.tvWishCategory = tvWishCategory;
    this.tvWishDescription = tvWishDescription;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWishBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card is built detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWishBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only shapes the layout params; attach is false so that the returned
    // view is the card and not the parent.
    View root = inflater.inflate(R.layout.item_wish, parent, false);
    // Attaching calls addView on parent, so a true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWishBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, with its id left in 'id'.
    int id;
    missingId: {
      id = R.id.btnDeleteWish;
      ImageButton btnDeleteWish = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteWish == null) {
        break missingId;
      }

      id = R.id.btnShareWish;
      ImageButton btnShareWish = ViewBindings.findChildViewById(rootView, id);
      if (btnShareWish == null) {
        break missingId;
      }

      id = R.id.rvWishImages;
      // The image list is a RecyclerView nested in the card, and it is required like the other
      // five children: if it is absent, binding fails.
      RecyclerView rvWishImages = ViewBindings.findChildViewById(rootView, id);
      if (rvWishImages == null) {
        break missingId;
      }

      id = R.id.tvExpiryDate;
      TextView tvExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiryDate == null) {
        break missingId;
      }

      id = R.id.tvWishCategory;
      TextView tvWishCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvWishCategory == null) {
        break missingId;
      }

      id = R.id.tvWishDescription;
      TextView tvWishDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvWishDescription == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView, so a root of any other type fails with
      // ClassCastException.
      return new ItemWishBinding((MaterialCardView) rootView, btnDeleteWish, btnShareWish,
          rvWishImages, tvExpiryDate, tvWishCategory, tvWishDescription);
    }
    // The id is turned into its resource name, so the message identifies which of the six views
    // was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

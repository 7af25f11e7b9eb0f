/*
 * Binds a layout whose root is itself the wish image view, so no child lookups are needed. Both
 * fields refer to the same ShapeableImageView: getRoot returns it as the root, and ivWishImage
 * exposes it under its id name.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gallevik.myfest.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemWishImagePreviewBinding implements ViewBinding {
  @NonNull
  private final ShapeableImageView rootView;

  @NonNull
  public final ShapeableImageView ivWishImage;

  private ItemWishImagePreviewBinding(@NonNull ShapeableImageView rootView,
      @NonNull ShapeableImageView ivWishImage) {
    this.rootView = rootView;
    this.ivWishImage = ivWishImage;
  }

  @Override
  @NonNull
  public ShapeableImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWishImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWishImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_wish_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWishImagePreviewBinding bind(@NonNull View rootView) {
    // A null root is rejected by name here, because no lookup runs that would otherwise stop it
    // before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Since the root is the image, it is cast directly; a root of another type throws
    // ClassCastException.
    ShapeableImageView ivWishImage = (ShapeableImageView) rootView;

    return new ItemWishImagePreviewBinding((ShapeableImageView) rootView, ivWishImage);
  }
}

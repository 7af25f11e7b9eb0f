/*
 * Binds the add-wish layout, rooted in a NestedScrollView, to six typed children: a card that acts
 * as the add-image control, a save button, three text edit fields and a RecyclerView for chosen
 * images. Either inflate overload loads R.layout.fragment_add_wish and calls bind, which resolves
 * each child once and builds an immutable holder that callers read through its public fields.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

public final class FragmentAddWishBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Held as a MaterialCardView, not a button, so the view under this id must be a card for bind to
   * succeed.
   */
  @NonNull
  public final MaterialCardView btnAddImage;

  @NonNull
  public final MaterialButton btnSaveWish;

  /**
   * The three edit fields are TextInputEditText views themselves, not their surrounding layouts.
   */
  @NonNull
  public final TextInputEditText etExpiryDate;

  @NonNull
  public final TextInputEditText etWishCategory;

  @NonNull
  public final TextInputEditText etWishDescription;

  @NonNull
  public final RecyclerView rvSelectedImages;

  /**
   * Only bind calls this, after all six lookups succeeded.
   */
  private FragmentAddWishBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView btnAddImage, @NonNull MaterialButton btnSaveWish,
      @NonNull TextInputEditText etExpiryDate, @NonNull TextInputEditText etWishCategory,
      @NonNull TextInputEditText etWishDescription, @NonNull RecyclerView rvSelectedImages) {
    this.rootView = rootView;
    this.btnAddImage = btnAddImage;
    this.btnSaveWish = btnSaveWish;
    this.etExpiryDate = etExpiryDate;
    this.etWishCategory = etWishCategory;
    this.etWishDescription = etWishDescription;
    this.rvSelectedImages = rvSelectedImages;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument overload with a null parent and attachToParent false.
   */
  @NonNull
  public static FragmentAddWishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout params during inflation and receives the root only when attachToParent
   * is true, in which case it must not be null.
   */
  @NonNull
  public static FragmentAddWishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_add_wish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup overwrites id before searching, so at any break id names exactly the child that
   * was not found.
   */
  @NonNull
  public static FragmentAddWishBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.btnAddImage;
      MaterialCardView btnAddImage = ViewBindings.findChildViewById(rootView, id);
      if (btnAddImage == null) {
        break missingId;
      }

      id = R.id.btnSaveWish;
      MaterialButton btnSaveWish = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveWish == null) {
        break missingId;
      }

      // A view with this id that is not a TextInputEditText throws ClassCastException on this
      // assignment instead of reaching the missing-view message.
      id = R.id.etExpiryDate;
      TextInputEditText etExpiryDate = ViewBindings.findChildViewById(rootView, id);
      if (etExpiryDate == null) {
        break missingId;
      }

      id = R.id.etWishCategory;
      TextInputEditText etWishCategory = ViewBindings.findChildViewById(rootView, id);
      if (etWishCategory == null) {
        break missingId;
      }

      id = R.id.etWishDescription;
      TextInputEditText etWishDescription = ViewBindings.findChildViewById(rootView, id);
      if (etWishDescription == null) {
        break missingId;
      }

      id = R.id.rvSelectedImages;
      RecyclerView rvSelectedImages = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectedImages == null) {
        break missingId;
      }

      // Throws ClassCastException if the passed root is not a NestedScrollView.
      return new FragmentAddWishBinding((NestedScrollView) rootView, btnAddImage, btnSaveWish,
          etExpiryDate, etWishCategory, etWishDescription, rvSelectedImages);
    }
    // For example, if every field exists but rvSelectedImages does not, id equals
    // R.id.rvSelectedImages and its resource name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

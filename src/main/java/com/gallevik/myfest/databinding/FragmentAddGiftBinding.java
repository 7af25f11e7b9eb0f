/*
 * Binds the add-gift screen layout, rooted in a NestedScrollView, to twenty typed child references
 * covering buttons, cards, an image, switches, text input layouts, a toggle group and text labels.
 * Either inflate overload loads R.layout.fragment_add_gift and passes the root to bind. bind
 * resolves each required child by id in a fixed order, then builds one immutable holder through
 * the private constructor. Callers then read the public final fields directly, so a layout edit
 * that drops or retypes any of these ids shows up as an exception at bind time rather than later.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentAddGiftBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Typed as MaterialButton, unlike btnCash and btnPhysical, which are plain Button fields; a view
   * with this id of another type fails at bind.
   */
  @NonNull
  public final MaterialButton btnAddPhoto;

  @NonNull
  public final Button btnCash;

  @NonNull
  public final Button btnPhysical;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final MaterialButton btnScanBarcode;

  @NonNull
  public final MaterialCardView cardContent;

  @NonNull
  public final MaterialCardView cardEventBadge;

  @NonNull
  public final MaterialCardView cardGiftImage;

  @NonNull
  public final ImageView ivGiftPhoto;

  @NonNull
  public final LinearLayout llProductName;

  @NonNull
  public final SwitchMaterial swEssential;

  @NonNull
  public final SwitchMaterial swGroupContributions;

  @NonNull
  public final TextInputLayout tilDescription;

  @NonNull
  public final TextInputLayout tilPrice;

  @NonNull
  public final TextInputLayout tilProductName;

  @NonNull
  public final TextInputLayout tilSupplierUrl;

  /**
   * Held separately from btnCash and btnPhysical; the binding itself creates no link between the
   * group and those buttons.
   */
  @NonNull
  public final MaterialButtonToggleGroup toggleGroup;

  @NonNull
  public final TextView tvEventCode;

  @NonNull
  public final TextView tvEventName;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way to build an instance, and every reference it receives has
   * already been checked for null.
   */
  private FragmentAddGiftBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnAddPhoto, @NonNull Button btnCash, @NonNull Button btnPhysical,
      @NonNull MaterialButton btnSave, @NonNull MaterialButton btnScanBarcode,
      @NonNull MaterialCardView cardContent, @NonNull MaterialCardView cardEventBadge,
      @NonNull MaterialCardView cardGiftImage, @NonNull ImageView ivGiftPhoto,
      @NonNull LinearLayout llProductName, @NonNull SwitchMaterial swEssential,
      @NonNull SwitchMaterial swGroupContributions, @NonNull TextInputLayout tilDescription,
      @NonNull TextInputLayout tilPrice, @NonNull TextInputLayout tilProductName,
      @NonNull TextInputLayout tilSupplierUrl, @NonNull MaterialButtonToggleGroup toggleGroup,
      @NonNull TextView tvEventCode, @NonNull TextView tvEventName, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAddPhoto = btnAddPhoto;
    this.btnCash = btnCash;
    this.btnPhysical = btnPhysical;
    this.btnSave = btnSave;
    this.btnScanBarcode = btnScanBarcode;
    this.cardContent = cardContent;
    this.cardEventBadge = cardEventBadge;
    this.cardGiftImage = cardGiftImage;
    this.ivGiftPhoto = ivGiftPhoto;
    this.llProductName = llProductName;
    this.swEssential = swEssential;
    this.swGroupContributions = swGroupContributions;
    this.tilDescription = tilDescription;
    this.tilPrice = tilPrice;
    this.tilProductName = tilProductName;
    this.tilSupplierUrl = tilSupplierUrl;
    this.toggleGroup = toggleGroup;
    this.tvEventCode = tvEventCode;
    this.tvEventName = tvEventName;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the NestedScrollView that bind stored; this is the view to return from a fragment's
   * view creation.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-specific layout params and is attached
   * nowhere.
   */
  @NonNull
  public static FragmentAddGiftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches to the parent by itself; the optional addView afterwards does, and it
   * needs a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static FragmentAddGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_add_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in the field order, btnAddPhoto first and tvTitle last, and any single failure
   * stops the search.
   */
  @NonNull
  public static FragmentAddGiftBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.btnAddPhoto;
      MaterialButton btnAddPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPhoto == null) {
        break missingId;
      }

      id = R.id.btnCash;
      // findChildViewById returns whatever type the assignment asks for, so a view with this id
      // that is not a Button throws ClassCastException here rather than being reported as missing.
      Button btnCash = ViewBindings.findChildViewById(rootView, id);
      if (btnCash == null) {
        break missingId;
      }

      id = R.id.btnPhysical;
      Button btnPhysical = ViewBindings.findChildViewById(rootView, id);
      if (btnPhysical == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnScanBarcode;
      MaterialButton btnScanBarcode = ViewBindings.findChildViewById(rootView, id);
      if (btnScanBarcode == null) {
        break missingId;
      }

      // From here the three card lookups only run once all five buttons have been found.
      id = R.id.cardContent;
      MaterialCardView cardContent = ViewBindings.findChildViewById(rootView, id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.cardEventBadge;
      MaterialCardView cardEventBadge = ViewBindings.findChildViewById(rootView, id);
      if (cardEventBadge == null) {
        break missingId;
      }

      id = R.id.cardGiftImage;
      MaterialCardView cardGiftImage = ViewBindings.findChildViewById(rootView, id);
      if (cardGiftImage == null) {
        break missingId;
      }

      id = R.id.ivGiftPhoto;
      ImageView ivGiftPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivGiftPhoto == null) {
        break missingId;
      }

      id = R.id.llProductName;
      LinearLayout llProductName = ViewBindings.findChildViewById(rootView, id);
      if (llProductName == null) {
        break missingId;
      }

      id = R.id.swEssential;
      SwitchMaterial swEssential = ViewBindings.findChildViewById(rootView, id);
      if (swEssential == null) {
        break missingId;
      }

      id = R.id.swGroupContributions;
      SwitchMaterial swGroupContributions = ViewBindings.findChildViewById(rootView, id);
      if (swGroupContributions == null) {
        break missingId;
      }

      // The four TextInputLayout lookups expect the layout wrappers, not their inner edit fields;
      // a view of another type under one of these ids fails the assignment.
      id = R.id.tilDescription;
      TextInputLayout tilDescription = ViewBindings.findChildViewById(rootView, id);
      if (tilDescription == null) {
        break missingId;
      }

      id = R.id.tilPrice;
      TextInputLayout tilPrice = ViewBindings.findChildViewById(rootView, id);
      if (tilPrice == null) {
        break missingId;
      }

      id = R.id.tilProductName;
      TextInputLayout tilProductName = ViewBindings.findChildViewById(rootView, id);
      if (tilProductName == null) {
        break missingId;
      }

      id = R.id.tilSupplierUrl;
      TextInputLayout tilSupplierUrl = ViewBindings.findChildViewById(rootView, id);
      if (tilSupplierUrl == null) {
        break missingId;
      }

      id = R.id.toggleGroup;
      MaterialButtonToggleGroup toggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (toggleGroup == null) {
        break missingId;
      }

      id = R.id.tvEventCode;
      TextView tvEventCode = ViewBindings.findChildViewById(rootView, id);
      if (tvEventCode == null) {
        break missingId;
      }

      id = R.id.tvEventName;
      TextView tvEventName = ViewBindings.findChildViewById(rootView, id);
      if (tvEventName == null) {
        break missingId;
      }

      // tvTitle is the last check, so reaching the constructor call means all twenty views exist.
      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the passed view is not a NestedScrollView,
      // and this happens only after every child was found.
      return new FragmentAddGiftBinding((NestedScrollView) rootView, btnAddPhoto, btnCash,
          btnPhysical, btnSave, btnScanBarcode, cardContent, cardEventBadge, cardGiftImage,
          ivGiftPhoto, llProductName, swEssential, swGroupContributions, tilDescription, tilPrice,
          tilProductName, tilSupplierUrl, toggleGroup, tvEventCode, tvEventName, tvTitle);
    }
    // id names only the first missing view: if btnSave and tilPrice were both absent, the message
    // names btnSave and the next run reveals tilPrice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Connects the fragment_my_business layout to typed view fields. Callers start at inflate or bind,
 * because the constructor is private. inflate builds the view tree and passes its root to bind.
 * bind looks up each required child by id in a fixed order and either builds one holder with all
 * 51 children or throws, naming the first id it could not find. A holder's fields are assigned
 * once and never change, and getRoot hands back the scroll view that bind received.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.gallevik.myfest.R;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class FragmentMyBusinessBinding implements ViewBinding {
  /**
   * bind casts the view it is given to NestedScrollView, so the layout's root must be that class;
   * any other root fails with ClassCastException before a holder exists.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The nine Button fields hold references only; this class attaches no listeners, so click
   * handling belongs to whoever holds the binding.
   */
  @NonNull
  public final Button btnAddCategory;

  @NonNull
  public final Button btnAddFeatured;

  @NonNull
  public final Button btnAddPhoto;

  @NonNull
  public final Button btnAddProduct;

  @NonNull
  public final Button btnAddPromo;

  @NonNull
  public final Button btnSaveBusiness;

  @NonNull
  public final Button btnSelectHeader;

  @NonNull
  public final Button btnSelectLogo;

  @NonNull
  public final Button btnUpdateLocation;

  /**
   * Declared as ChipGroup, so the view under id chipGroupCategories must be a ChipGroup or a
   * subclass of it; a plain ViewGroup with that id fails in bind on the assignment.
   */
  @NonNull
  public final ChipGroup chipGroupCategories;

  /**
   * These LinearLayouts are found by id and kept as they are; the binding adds and removes no
   * children, so their contents at any moment come from the layout file and from caller code.
   */
  @NonNull
  public final LinearLayout containerFeatured;

  @NonNull
  public final LinearLayout containerProducts;

  @NonNull
  public final LinearLayout containerPromos;

  /**
   * Seven content* fields, each looked up separately; bind finds them anywhere under the root, not
   * only among its direct children.
   */
  @NonNull
  public final LinearLayout contentContact;

  @NonNull
  public final LinearLayout contentDetails;

  @NonNull
  public final LinearLayout contentFeatured;

  @NonNull
  public final LinearLayout contentIdentity;

  @NonNull
  public final LinearLayout contentLocation;

  @NonNull
  public final LinearLayout contentProducts;

  @NonNull
  public final LinearLayout contentPromos;

  /**
   * Eleven EditText fields; the binding reads no text from them, so any validation or trimming of
   * their input happens elsewhere.
   */
  @NonNull
  public final EditText etAchievements;

  @NonNull
  public final EditText etAddress;

  @NonNull
  public final EditText etBusinessName;

  @NonNull
  public final EditText etDescription;

  @NonNull
  public final EditText etDistrict;

  @NonNull
  public final EditText etNewCategory;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etProvince;

  @NonNull
  public final EditText etSlogan;

  @NonNull
  public final EditText etWebsite;

  @NonNull
  public final EditText etWhatsapp;

  /**
   * Eight header* fields, one more than the content* and ivArrow* groups, because headerPreview
   * has no matching content or arrow view in this class.
   */
  @NonNull
  public final LinearLayout headerContact;

  @NonNull
  public final LinearLayout headerDetails;

  @NonNull
  public final LinearLayout headerFeatured;

  @NonNull
  public final LinearLayout headerIdentity;

  @NonNull
  public final LinearLayout headerLocation;

  @NonNull
  public final LinearLayout headerPreview;

  @NonNull
  public final LinearLayout headerProducts;

  @NonNull
  public final LinearLayout headerPromos;

  /**
   * Seven ImageView fields looked up like the others; any rotation or image change is up to the
   * caller.
   */
  @NonNull
  public final ImageView ivArrowContact;

  @NonNull
  public final ImageView ivArrowDetails;

  @NonNull
  public final ImageView ivArrowFeatured;

  @NonNull
  public final ImageView ivArrowIdentity;

  @NonNull
  public final ImageView ivArrowLocation;

  @NonNull
  public final ImageView ivArrowProducts;

  @NonNull
  public final ImageView ivArrowPromos;

  /**
   * Typed as ShapeableImageView rather than ImageView, so the layout must use that class (or a
   * subclass) for both ids.
   */
  @NonNull
  public final ShapeableImageView ivBusinessHeader;

  @NonNull
  public final ShapeableImageView ivBusinessLogo;

  /**
   * The switch's checked state is not read or set here; it starts as the layout defines it.
   */
  @NonNull
  public final MaterialSwitch swEditMode;

  @NonNull
  public final TextView tvLocationCoords;

  /**
   * The ViewPager2 is found but given no adapter here; a caller must set one before it shows
   * pages.
   */
  @NonNull
  public final ViewPager2 viewPagerPhotos;

  /**
   * Every argument is positional, and many share a type; swapping two LinearLayout or EditText
   * arguments still compiles but wires fields to the wrong views. That makes the argument order in
   * bind's return the thing to keep in step with this list.
   */
  private FragmentMyBusinessBinding(@NonNull NestedScrollView rootView,
      @NonNull Button btnAddCategory, @NonNull Button btnAddFeatured, @NonNull Button btnAddPhoto,
      @NonNull Button btnAddProduct, @NonNull Button btnAddPromo, @NonNull Button btnSaveBusiness,
      @NonNull Button btnSelectHeader, @NonNull Button btnSelectLogo,
      @NonNull Button btnUpdateLocation, @NonNull ChipGroup chipGroupCategories,
      @NonNull LinearLayout containerFeatured, @NonNull LinearLayout containerProducts,
      @NonNull LinearLayout containerPromos, @NonNull LinearLayout contentContact,
      @NonNull LinearLayout contentDetails, @NonNull LinearLayout contentFeatured,
      @NonNull LinearLayout contentIdentity, @NonNull LinearLayout contentLocation,
      @NonNull LinearLayout contentProducts, @NonNull LinearLayout contentPromos,
      @NonNull EditText etAchievements, @NonNull EditText etAddress,
      @NonNull EditText etBusinessName, @NonNull EditText etDescription,
      @NonNull EditText etDistrict, @NonNull EditText etNewCategory, @NonNull EditText etPhone,
      @NonNull EditText etProvince, @NonNull EditText etSlogan, @NonNull EditText etWebsite,
      @NonNull EditText etWhatsapp, @NonNull LinearLayout headerContact,
      @NonNull LinearLayout headerDetails, @NonNull LinearLayout headerFeatured,
      @NonNull LinearLayout headerIdentity, @NonNull LinearLayout headerLocation,
      @NonNull LinearLayout headerPreview, @NonNull LinearLayout headerProducts,
      @NonNull LinearLayout headerPromos, @NonNull ImageView ivArrowContact,
      @NonNull ImageView ivArrowDetails, @NonNull ImageView ivArrowFeatured,
      @NonNull ImageView ivArrowIdentity, @NonNull ImageView ivArrowLocation,
      @NonNull ImageView ivArrowProducts, @NonNull ImageView ivArrowPromos,
      @NonNull ShapeableImageView ivBusinessHeader, @NonNull ShapeableImageView ivBusinessLogo,
      @NonNull MaterialSwitch swEditMode, @NonNull TextView tvLocationCoords,
      @NonNull ViewPager2 viewPagerPhotos) {
    // No checks happen here: the @NonNull promise rests entirely on bind having rejected missing
    // views before calling.
    this.rootView = rootView;
    this.btnAddCategory = btnAddCategory;
    this.btnAddFeatured = btnAddFeatured;
    this.btnAddPhoto = btnAddPhoto;
    this.btnAddProduct = btnAddProduct;
    this.btnAddPromo = btnAddPromo;
    this.btnSaveBusiness = btnSaveBusiness;
    this.btnSelectHeader = btnSelectHeader;
    this.btnSelectLogo = btnSelectLogo;
    this.btnUpdateLocation = btnUpdateLocation;
    this.chipGroupCategories = chipGroupCategories;
    this.containerFeatured = containerFeatured;
    this.containerProducts = containerProducts;
    this.containerPromos = containerPromos;
    this.contentContact = contentContact;
    this.contentDetails = contentDetails;
    this.contentFeatured = contentFeatured;
    this.contentIdentity = contentIdentity;
    this.contentLocation = contentLocation;
    this.contentProducts = contentProducts;
    this.contentPromos = contentPromos;
    this.etAchievements = etAchievements;
    this.etAddress = etAddress;
    this.etBusinessName = etBusinessName;
    this.etDescription = etDescription;
    this.etDistrict = etDistrict;
    this.etNewCategory = etNewCategory;
    this.etPhone = etPhone;
    this.etProvince = etProvince;
    this.etSlogan = etSlogan;
    this.etWebsite = etWebsite;
    this.etWhatsapp = etWhatsapp;
    this.headerContact = headerContact;
    this.headerDetails = headerDetails;
    this.headerFeatured = headerFeatured;
    this.headerIdentity = headerIdentity;
    this.headerLocation = headerLocation;
    this.headerPreview = headerPreview;
    this.headerProducts = headerProducts;
    this.headerPromos = headerPromos;
    this.ivArrowContact = ivArrowContact;
    this.ivArrowDetails = ivArrowDetails;
    this.ivArrowFeatured = ivArrowFeatured;
    this.ivArrowIdentity = ivArrowIdentity;
    this.ivArrowLocation = ivArrowLocation;
    this.ivArrowProducts = ivArrowProducts;
    this.ivArrowPromos = ivArrowPromos;
    this.ivBusinessHeader = ivBusinessHeader;
    this.ivBusinessLogo = ivBusinessLogo;
    this.swEditMode = swEditMode;
    this.tvLocationCoords = tvLocationCoords;
    this.viewPagerPhotos = viewPagerPhotos;
  }

  /**
   * Returns the same object bind was given, only cast, so a fragment can return it from its
   * view-creation callback and later compare it by identity.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // The root is final, so repeated calls return the same scroll view for the holder's whole
    // life.
    return rootView;
  }

  /**
   * Passing a null parent means LayoutInflater has no parent to build layout params from, so the
   * root keeps no parent-supplied params until it is added somewhere.
   */
  @NonNull
  public static FragmentMyBusinessBinding inflate(@NonNull LayoutInflater inflater) {
    // attachToParent is false here, so the null parent is never dereferenced on the addView path.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyBusinessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that LayoutInflater returns the inflated root itself
    // rather than the parent; parent is still passed so the root gets layout params that suit it.
    View root = inflater.inflate(R.layout.fragment_my_business, parent, false);
    // Attaching by hand after inflating gives the same tree as attachToRoot true, while keeping
    // the root in hand for bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any View, but the lookups and the final cast require the layout's structure: a root
   * that is a NestedScrollView with all 51 ids somewhere beneath it.
   */
  @NonNull
  public static FragmentMyBusinessBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    // A labelled block, not a loop: each break skips the return and lands on the error code after
    // the block, so the block's only normal exit is the return.
    missingId: {
      // Lookups run in the same order as the constructor's parameters, and the first failure stops
      // the scan. If etPhone and swEditMode were both absent, only etPhone's name would appear in
      // the exception.
      id = R.id.btnAddCategory;
      // findChildViewById returns a generic type, so the cast to Button happens on this
      // assignment; a view with this id but another class throws ClassCastException here instead
      // of taking the missing-id path.
      Button btnAddCategory = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCategory == null) {
        break missingId;
      }

      id = R.id.btnAddFeatured;
      Button btnAddFeatured = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFeatured == null) {
        break missingId;
      }

      id = R.id.btnAddPhoto;
      Button btnAddPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPhoto == null) {
        break missingId;
      }

      id = R.id.btnAddProduct;
      Button btnAddProduct = ViewBindings.findChildViewById(rootView, id);
      if (btnAddProduct == null) {
        break missingId;
      }

      id = R.id.btnAddPromo;
      Button btnAddPromo = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPromo == null) {
        break missingId;
      }

      id = R.id.btnSaveBusiness;
      Button btnSaveBusiness = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveBusiness == null) {
        break missingId;
      }

      id = R.id.btnSelectHeader;
      Button btnSelectHeader = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectHeader == null) {
        break missingId;
      }

      id = R.id.btnSelectLogo;
      Button btnSelectLogo = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectLogo == null) {
        break missingId;
      }

      id = R.id.btnUpdateLocation;
      Button btnUpdateLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateLocation == null) {
        break missingId;
      }

      // From here on the same find-then-break pattern repeats for each remaining type; only the
      // declared class of the local variable changes which cast the assignment performs.
      id = R.id.chipGroupCategories;
      ChipGroup chipGroupCategories = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupCategories == null) {
        break missingId;
      }

      id = R.id.containerFeatured;
      LinearLayout containerFeatured = ViewBindings.findChildViewById(rootView, id);
      if (containerFeatured == null) {
        break missingId;
      }

      id = R.id.containerProducts;
      LinearLayout containerProducts = ViewBindings.findChildViewById(rootView, id);
      if (containerProducts == null) {
        break missingId;
      }

      id = R.id.containerPromos;
      LinearLayout containerPromos = ViewBindings.findChildViewById(rootView, id);
      if (containerPromos == null) {
        break missingId;
      }

      id = R.id.contentContact;
      LinearLayout contentContact = ViewBindings.findChildViewById(rootView, id);
      if (contentContact == null) {
        break missingId;
      }

      id = R.id.contentDetails;
      LinearLayout contentDetails = ViewBindings.findChildViewById(rootView, id);
      if (contentDetails == null) {
        break missingId;
      }

      id = R.id.contentFeatured;
      LinearLayout contentFeatured = ViewBindings.findChildViewById(rootView, id);
      if (contentFeatured == null) {
        break missingId;
      }

      id = R.id.contentIdentity;
      LinearLayout contentIdentity = ViewBindings.findChildViewById(rootView, id);
      if (contentIdentity == null) {
        break missingId;
      }

      id = R.id.contentLocation;
      LinearLayout contentLocation = ViewBindings.findChildViewById(rootView, id);
      if (contentLocation == null) {
        break missingId;
      }

      id = R.id.contentProducts;
      LinearLayout contentProducts = ViewBindings.findChildViewById(rootView, id);
      if (contentProducts == null) {
        break missingId;
      }

      id = R.id.contentPromos;
      LinearLayout contentPromos = ViewBindings.findChildViewById(rootView, id);
      if (contentPromos == null) {
        break missingId;
      }

      // The EditText lookups follow the container and content lookups, so a layout missing both
      // contentPromos and etAddress reports contentPromos.
      id = R.id.etAchievements;
      EditText etAchievements = ViewBindings.findChildViewById(rootView, id);
      if (etAchievements == null) {
        break missingId;
      }

      id = R.id.etAddress;
      EditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.etBusinessName;
      EditText etBusinessName = ViewBindings.findChildViewById(rootView, id);
      if (etBusinessName == null) {
        break missingId;
      }

      id = R.id.etDescription;
      EditText etDescription = ViewBindings.findChildViewById(rootView, id);
      if (etDescription == null) {
        break missingId;
      }

      id = R.id.etDistrict;
      EditText etDistrict = ViewBindings.findChildViewById(rootView, id);
      if (etDistrict == null) {
        break missingId;
      }

      id = R.id.etNewCategory;
      EditText etNewCategory = ViewBindings.findChildViewById(rootView, id);
      if (etNewCategory == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.etProvince;
      EditText etProvince = ViewBindings.findChildViewById(rootView, id);
      if (etProvince == null) {
        break missingId;
      }

      id = R.id.etSlogan;
      EditText etSlogan = ViewBindings.findChildViewById(rootView, id);
      if (etSlogan == null) {
        break missingId;
      }

      id = R.id.etWebsite;
      EditText etWebsite = ViewBindings.findChildViewById(rootView, id);
      if (etWebsite == null) {
        break missingId;
      }

      id = R.id.etWhatsapp;
      EditText etWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (etWhatsapp == null) {
        break missingId;
      }

      // headerPreview is looked up and required here like every other header, although no ivArrow*
      // or content* lookup pairs with it.
      id = R.id.headerContact;
      LinearLayout headerContact = ViewBindings.findChildViewById(rootView, id);
      if (headerContact == null) {
        break missingId;
      }

      id = R.id.headerDetails;
      LinearLayout headerDetails = ViewBindings.findChildViewById(rootView, id);
      if (headerDetails == null) {
        break missingId;
      }

      id = R.id.headerFeatured;
      LinearLayout headerFeatured = ViewBindings.findChildViewById(rootView, id);
      if (headerFeatured == null) {
        break missingId;
      }

      id = R.id.headerIdentity;
      LinearLayout headerIdentity = ViewBindings.findChildViewById(rootView, id);
      if (headerIdentity == null) {
        break missingId;
      }

      id = R.id.headerLocation;
      LinearLayout headerLocation = ViewBindings.findChildViewById(rootView, id);
      if (headerLocation == null) {
        break missingId;
      }

      id = R.id.headerPreview;
      LinearLayout headerPreview = ViewBindings.findChildViewById(rootView, id);
      if (headerPreview == null) {
        break missingId;
      }

      id = R.id.headerProducts;
      LinearLayout headerProducts = ViewBindings.findChildViewById(rootView, id);
      if (headerProducts == null) {
        break missingId;
      }

      id = R.id.headerPromos;
      LinearLayout headerPromos = ViewBindings.findChildViewById(rootView, id);
      if (headerPromos == null) {
        break missingId;
      }

      // An id reused on two views in the layout yields whichever one the search finds first, and
      // no duplicate is detected.
      id = R.id.ivArrowContact;
      ImageView ivArrowContact = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowContact == null) {
        break missingId;
      }

      id = R.id.ivArrowDetails;
      ImageView ivArrowDetails = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowDetails == null) {
        break missingId;
      }

      id = R.id.ivArrowFeatured;
      ImageView ivArrowFeatured = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowFeatured == null) {
        break missingId;
      }

      id = R.id.ivArrowIdentity;
      ImageView ivArrowIdentity = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowIdentity == null) {
        break missingId;
      }

      id = R.id.ivArrowLocation;
      ImageView ivArrowLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowLocation == null) {
        break missingId;
      }

      id = R.id.ivArrowProducts;
      ImageView ivArrowProducts = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowProducts == null) {
        break missingId;
      }

      id = R.id.ivArrowPromos;
      ImageView ivArrowPromos = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowPromos == null) {
        break missingId;
      }

      // Both ShapeableImageView lookups come after the plain ImageView ones, so a missing arrow is
      // reported before a missing header or logo image.
      id = R.id.ivBusinessHeader;
      ShapeableImageView ivBusinessHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivBusinessHeader == null) {
        break missingId;
      }

      id = R.id.ivBusinessLogo;
      ShapeableImageView ivBusinessLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivBusinessLogo == null) {
        break missingId;
      }

      // Declared as MaterialSwitch, so a plain SwitchCompat or Switch under this id throws
      // ClassCastException on the assignment.
      id = R.id.swEditMode;
      MaterialSwitch swEditMode = ViewBindings.findChildViewById(rootView, id);
      if (swEditMode == null) {
        break missingId;
      }

      id = R.id.tvLocationCoords;
      TextView tvLocationCoords = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationCoords == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 51 children were found with the declared
      // classes.
      id = R.id.viewPagerPhotos;
      ViewPager2 viewPagerPhotos = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerPhotos == null) {
        break missingId;
      }

      // The rootView cast happens only here, after every lookup, so a root of the wrong class with
      // all children present fails at this point with ClassCastException.
      return new FragmentMyBusinessBinding((NestedScrollView) rootView, btnAddCategory,
          btnAddFeatured, btnAddPhoto, btnAddProduct, btnAddPromo, btnSaveBusiness,
          btnSelectHeader, btnSelectLogo, btnUpdateLocation, chipGroupCategories,
          containerFeatured, containerProducts, containerPromos, contentContact, contentDetails,
          contentFeatured, contentIdentity, contentLocation, contentProducts, contentPromos,
          etAchievements, etAddress, etBusinessName, etDescription, etDistrict, etNewCategory,
          etPhone, etProvince, etSlogan, etWebsite, etWhatsapp, headerContact, headerDetails,
          headerFeatured, headerIdentity, headerLocation, headerPreview, headerProducts,
          headerPromos, ivArrowContact, ivArrowDetails, ivArrowFeatured, ivArrowIdentity,
          ivArrowLocation, ivArrowProducts, ivArrowPromos, ivBusinessHeader, ivBusinessLogo,
          swEditMode, tvLocationCoords, viewPagerPhotos);
    }
    // Reached only through a break; id still holds the failing lookup's value, and getResourceName
    // turns it into the "package:type/entry" form, so the message names the view rather than a raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException rather than a checked exception, so inflate and bind
    // callers see it unchecked. Code that wants to recover must catch NullPointerException and
    // inspect the message text for the id name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

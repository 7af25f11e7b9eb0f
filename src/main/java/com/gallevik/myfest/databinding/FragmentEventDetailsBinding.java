/*
 * Holds typed references to the views of the fragment_event_details layout shown below, so callers
 * reach them as fields instead of looking each one up. Either inflate overload inflates that
 * layout and hands its root to bind, and bind can also be called directly on a root that is
 * already inflated. bind searches the root for each id in a fixed order and stops at the first one
 * it cannot find. Otherwise it passes every view to the private constructor, so a returned
 * instance never has a null field. An instance keeps no state beyond the references it was given.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implementing ViewBinding lets generic code ask any binding for its root through getRoot.
 * Instances come only from bind, because the constructor is private.
 */
public final class FragmentEventDetailsBinding implements ViewBinding {
  /**
   * This is the scrolling container the layout starts from, and it is reachable only through
   * getRoot. bind casts the view it receives to NestedScrollView, so a root of any other type
   * fails with ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnNext;

  @NonNull
  public final MaterialButton btnSkip;

  @NonNull
  public final MaterialCardView cardForm;

  @NonNull
  public final MaterialCardView cardPlin;

  @NonNull
  public final MaterialCardView cardYape;

  @NonNull
  public final TextInputEditText etAddress;

  @NonNull
  public final TextInputEditText etCoAdmin;

  @NonNull
  public final TextInputEditText etDistrict;

  @NonNull
  public final TextInputEditText etEventAddress;

  @NonNull
  public final TextInputEditText etEventDate;

  @NonNull
  public final TextInputEditText etEventName;

  @NonNull
  public final TextInputEditText etPaymentPhone;

  @NonNull
  public final TextInputEditText etProvince;

  @NonNull
  public final ImageView ivPlinIcon;

  @NonNull
  public final ImageView ivPlinQr;

  @NonNull
  public final ImageView ivYapeIcon;

  @NonNull
  public final ImageView ivYapeQr;

  @NonNull
  public final LinearLayout llPremiumSupplier;

  @NonNull
  public final SwitchMaterial swPremiumSupplier;

  @NonNull
  public final SwitchMaterial swSupplierContact;

  @NonNull
  public final TextInputLayout tilAddress;

  @NonNull
  public final TextInputLayout tilCoAdmin;

  @NonNull
  public final TextInputLayout tilDistrict;

  @NonNull
  public final TextInputLayout tilEventAddress;

  @NonNull
  public final TextInputLayout tilEventDate;

  @NonNull
  public final TextInputLayout tilEventName;

  @NonNull
  public final TextInputLayout tilPaymentPhone;

  @NonNull
  public final TextInputLayout tilProvince;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvSubHeader;

  /**
   * Kept private so that only bind, after checking every view, can create an instance. It just
   * stores its arguments, which come in the same order as the field declarations.
   */
  private FragmentEventDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnNext, @NonNull MaterialButton btnSkip,
      @NonNull MaterialCardView cardForm, @NonNull MaterialCardView cardPlin,
      @NonNull MaterialCardView cardYape, @NonNull TextInputEditText etAddress,
      @NonNull TextInputEditText etCoAdmin, @NonNull TextInputEditText etDistrict,
      @NonNull TextInputEditText etEventAddress, @NonNull TextInputEditText etEventDate,
      @NonNull TextInputEditText etEventName, @NonNull TextInputEditText etPaymentPhone,
      @NonNull TextInputEditText etProvince, @NonNull ImageView ivPlinIcon,
      @NonNull ImageView ivPlinQr, @NonNull ImageView ivYapeIcon, @NonNull ImageView ivYapeQr,
      @NonNull LinearLayout llPremiumSupplier, @NonNull SwitchMaterial swPremiumSupplier,
      @NonNull SwitchMaterial swSupplierContact, @NonNull TextInputLayout tilAddress,
      @NonNull TextInputLayout tilCoAdmin, @NonNull TextInputLayout tilDistrict,
      @NonNull TextInputLayout tilEventAddress, @NonNull TextInputLayout tilEventDate,
      @NonNull TextInputLayout tilEventName, @NonNull TextInputLayout tilPaymentPhone,
      @NonNull TextInputLayout tilProvince, @NonNull TextView tvHeader,
      @NonNull TextView tvSubHeader) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnSkip = btnSkip;
    this.cardForm = cardForm;
    this.cardPlin = cardPlin;
    this.cardYape = cardYape;
    this.etAddress = etAddress;
    this.etCoAdmin = etCoAdmin;
    this.etDistrict = etDistrict;
    this.etEventAddress = etEventAddress;
    this.etEventDate = etEventDate;
    this.etEventName = etEventName;
    this.etPaymentPhone = etPaymentPhone;
    this.etProvince = etProvince;
    this.ivPlinIcon = ivPlinIcon;
    this.ivPlinQr = ivPlinQr;
    this.ivYapeIcon = ivYapeIcon;
    this.ivYapeQr = ivYapeQr;
    this.llPremiumSupplier = llPremiumSupplier;
    this.swPremiumSupplier = swPremiumSupplier;
    this.swSupplierContact = swSupplierContact;
    this.tilAddress = tilAddress;
    this.tilCoAdmin = tilCoAdmin;
    this.tilDistrict = tilDistrict;
    this.tilEventAddress = tilEventAddress;
    this.tilEventDate = tilEventDate;
    this.tilEventName = tilEventName;
    this.tilPaymentPhone = tilPaymentPhone;
    this.tilProvince = tilProvince;
    this.tvHeader = tvHeader;
    this.tvSubHeader = tvSubHeader;
  }

  /**
   * Returns the same container that bind received, typed as NestedScrollView rather than the plain
   * View the interface promises.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * This form is for callers with no parent. The view is inflated without a container to take
   * layout parameters from and is never attached.
   */
  @NonNull
  public static FragmentEventDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout parameters during inflation, and attaching is done by hand
   * afterwards. parent may be null only when attachToParent is false, since parent.addView is
   * called on it otherwise.
   */
  @NonNull
  public static FragmentEventDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from adding the view itself. That makes the addView below
    // the single place where attaching happens, and the value returned is the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.fragment_event_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attached or not, the same root goes through bind, so a view missing from the layout surfaces
    // here as the exception bind throws.
    return bind(root);
  }

  /**
   * Finds each required view under rootView and builds the binding, or throws NullPointerException
   * naming the first view it could not find. Because of that, the order of the lookups below
   * decides which id is reported when several views are missing.
   */
  @NonNull
  public static FragmentEventDetailsBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id still in 'id'.
    int id;
    missingId: {
      // Each step sets id before its lookup, so a break leaves the failing id behind for the
      // message built after the block.
      id = R.id.btnNext;
      MaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnSkip;
      MaterialButton btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.cardForm;
      MaterialCardView cardForm = ViewBindings.findChildViewById(rootView, id);
      if (cardForm == null) {
        break missingId;
      }

      id = R.id.cardPlin;
      MaterialCardView cardPlin = ViewBindings.findChildViewById(rootView, id);
      if (cardPlin == null) {
        break missingId;
      }

      id = R.id.cardYape;
      MaterialCardView cardYape = ViewBindings.findChildViewById(rootView, id);
      if (cardYape == null) {
        break missingId;
      }

      id = R.id.etAddress;
      TextInputEditText etAddress = ViewBindings.findChildViewById(rootView, id);
      if (etAddress == null) {
        break missingId;
      }

      id = R.id.etCoAdmin;
      TextInputEditText etCoAdmin = ViewBindings.findChildViewById(rootView, id);
      if (etCoAdmin == null) {
        break missingId;
      }

      id = R.id.etDistrict;
      TextInputEditText etDistrict = ViewBindings.findChildViewById(rootView, id);
      if (etDistrict == null) {
        break missingId;
      }

      id = R.id.etEventAddress;
      TextInputEditText etEventAddress = ViewBindings.findChildViewById(rootView, id);
      if (etEventAddress == null) {
        break missingId;
      }

      id = R.id.etEventDate;
      TextInputEditText etEventDate = ViewBindings.findChildViewById(rootView, id);
      if (etEventDate == null) {
        break missingId;
      }

      id = R.id.etEventName;
      TextInputEditText etEventName = ViewBindings.findChildViewById(rootView, id);
      if (etEventName == null) {
        break missingId;
      }

      id = R.id.etPaymentPhone;
      TextInputEditText etPaymentPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPaymentPhone == null) {
        break missingId;
      }

      id = R.id.etProvince;
      TextInputEditText etProvince = ViewBindings.findChildViewById(rootView, id);
      if (etProvince == null) {
        break missingId;
      }

      id = R.id.ivPlinIcon;
      ImageView ivPlinIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPlinIcon == null) {
        break missingId;
      }

      id = R.id.ivPlinQr;
      ImageView ivPlinQr = ViewBindings.findChildViewById(rootView, id);
      if (ivPlinQr == null) {
        break missingId;
      }

      id = R.id.ivYapeIcon;
      ImageView ivYapeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivYapeIcon == null) {
        break missingId;
      }

      id = R.id.ivYapeQr;
      ImageView ivYapeQr = ViewBindings.findChildViewById(rootView, id);
      if (ivYapeQr == null) {
        break missingId;
      }

      id = R.id.llPremiumSupplier;
      LinearLayout llPremiumSupplier = ViewBindings.findChildViewById(rootView, id);
      if (llPremiumSupplier == null) {
        break missingId;
      }

      id = R.id.swPremiumSupplier;
      SwitchMaterial swPremiumSupplier = ViewBindings.findChildViewById(rootView, id);
      if (swPremiumSupplier == null) {
        break missingId;
      }

      id = R.id.swSupplierContact;
      SwitchMaterial swSupplierContact = ViewBindings.findChildViewById(rootView, id);
      if (swSupplierContact == null) {
        break missingId;
      }

      id = R.id.tilAddress;
      TextInputLayout tilAddress = ViewBindings.findChildViewById(rootView, id);
      if (tilAddress == null) {
        break missingId;
      }

      id = R.id.tilCoAdmin;
      TextInputLayout tilCoAdmin = ViewBindings.findChildViewById(rootView, id);
      if (tilCoAdmin == null) {
        break missingId;
      }

      id = R.id.tilDistrict;
      TextInputLayout tilDistrict = ViewBindings.findChildViewById(rootView, id);
      if (tilDistrict == null) {
        break missingId;
      }

      id = R.id.tilEventAddress;
      TextInputLayout tilEventAddress = ViewBindings.findChildViewById(rootView, id);
      if (tilEventAddress == null) {
        break missingId;
      }

      id = R.id.tilEventDate;
      TextInputLayout tilEventDate = ViewBindings.findChildViewById(rootView, id);
      if (tilEventDate == null) {
        break missingId;
      }

      id = R.id.tilEventName;
      TextInputLayout tilEventName = ViewBindings.findChildViewById(rootView, id);
      if (tilEventName == null) {
        break missingId;
      }

      id = R.id.tilPaymentPhone;
      TextInputLayout tilPaymentPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilPaymentPhone == null) {
        break missingId;
      }

      id = R.id.tilProvince;
      TextInputLayout tilProvince = ViewBindings.findChildViewById(rootView, id);
      if (tilProvince == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvSubHeader;
      TextView tvSubHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvSubHeader == null) {
        break missingId;
      }

      // This is reached only when every one of the thirty lookups returned a view. rootView is
      // cast here, after the lookups, so a root of the wrong type is detected only once all the
      // children have been found.
      return new FragmentEventDetailsBinding((NestedScrollView) rootView, btnNext, btnSkip,
          cardForm, cardPlin, cardYape, etAddress, etCoAdmin, etDistrict, etEventAddress,
          etEventDate, etEventName, etPaymentPhone, etProvince, ivPlinIcon, ivPlinQr, ivYapeIcon,
          ivYapeQr, llPremiumSupplier, swPremiumSupplier, swSupplierContact, tilAddress, tilCoAdmin,
          tilDistrict, tilEventAddress, tilEventDate, tilEventName, tilPaymentPhone, tilProvince,
          tvHeader, tvSubHeader);
    }
    // Turns the numeric id into its full resource name, so the message names the view instead of a
    // number. For example, if btnNext and btnSkip are found but cardForm is not, id holds
    // R.id.cardForm and the name ends in ":id/cardForm".
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that name. No binding is returned, so a caller
    // never sees a partly filled instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

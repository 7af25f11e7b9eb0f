/*
 * Binds the fragment_gift_list layout, whose root is a CoordinatorLayout, to typed fields. Both
 * inflate overloads end in bind. bind looks up all thirteen views in declaration order and throws
 * on the first one absent, so a constructed instance has every field set. The fields are final and
 * refer to one inflated hierarchy for the binding's lifetime.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import nl.dionsegijn.konfetti.xml.KonfettiView;

public final class FragmentGiftListBinding implements ViewBinding {
  /**
   * Stored as CoordinatorLayout because bind casts the received root to that class.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  /**
   * Declared as ImageView, as is btnExcel, so only ImageView methods are available on it without a
   * cast.
   */
  @NonNull
  public final ImageView btnCart;

  @NonNull
  public final ImageView btnExcel;

  @NonNull
  public final MaterialButton btnGeneralContribution;

  @NonNull
  public final EditText etSearchGift;

  /**
   * fabAdd and fabShare are MaterialCardView instances, so click handling goes through the card
   * view's own listener methods.
   */
  @NonNull
  public final MaterialCardView fabAdd;

  @NonNull
  public final MaterialCardView fabShare;

  @NonNull
  public final KonfettiView konfettiView;

  @NonNull
  public final RecyclerView rvGifts;

  @NonNull
  public final LinearLayout searchRow;

  @NonNull
  public final TabLayout tabFilters;

  @NonNull
  public final TextView tvEventCode;

  @NonNull
  public final TextView tvEventName;

  private FragmentGiftListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnBack, @NonNull ImageView btnCart, @NonNull ImageView btnExcel,
      @NonNull MaterialButton btnGeneralContribution, @NonNull EditText etSearchGift,
      @NonNull MaterialCardView fabAdd, @NonNull MaterialCardView fabShare,
      @NonNull KonfettiView konfettiView, @NonNull RecyclerView rvGifts,
      @NonNull LinearLayout searchRow, @NonNull TabLayout tabFilters, @NonNull TextView tvEventCode,
      @NonNull TextView tvEventName) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCart = btnCart;
    this.btnExcel = btnExcel;
    this.btnGeneralContribution = btnGeneralContribution;
    this.etSearchGift = etSearchGift;
    this.fabAdd = fabAdd;
    this.fabShare = fabShare;
    this.konfettiView = konfettiView;
    this.rvGifts = rvGifts;
    this.searchRow = searchRow;
    this.tabFilters = tabFilters;
    this.tvEventCode = tvEventCode;
    this.tvEventName = tvEventName;
  }

  /**
   * Returns the same root that bind received, typed as CoordinatorLayout.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiftListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent but without attaching, so the parent's layout params apply while the
    // returned view stays the layout root that bind expects.
    View root = inflater.inflate(R.layout.fragment_gift_list, parent, false);
    // A true attachToParent requires a non-null parent, otherwise addView throws
    // NullPointerException; the root is added before bind, so a later bind failure leaves it
    // attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiftListBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Example: if btnBack, btnCart and btnExcel are present but btnGeneralContribution is not, the
    // fourth lookup breaks out with id set to R.id.btnGeneralContribution, and the nine later ids
    // are not checked.
    missingId: {
      id = R.id.btnBack;
      // findChildViewById searches below rootView and returns null on no match. A view of the
      // wrong class throws ClassCastException at this assignment rather than breaking out.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnCart;
      ImageView btnCart = ViewBindings.findChildViewById(rootView, id);
      if (btnCart == null) {
        break missingId;
      }

      id = R.id.btnExcel;
      ImageView btnExcel = ViewBindings.findChildViewById(rootView, id);
      if (btnExcel == null) {
        break missingId;
      }

      id = R.id.btnGeneralContribution;
      MaterialButton btnGeneralContribution = ViewBindings.findChildViewById(rootView, id);
      if (btnGeneralContribution == null) {
        break missingId;
      }

      id = R.id.etSearchGift;
      EditText etSearchGift = ViewBindings.findChildViewById(rootView, id);
      if (etSearchGift == null) {
        break missingId;
      }

      id = R.id.fabAdd;
      MaterialCardView fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.fabShare;
      MaterialCardView fabShare = ViewBindings.findChildViewById(rootView, id);
      if (fabShare == null) {
        break missingId;
      }

      id = R.id.konfettiView;
      KonfettiView konfettiView = ViewBindings.findChildViewById(rootView, id);
      if (konfettiView == null) {
        break missingId;
      }

      id = R.id.rvGifts;
      RecyclerView rvGifts = ViewBindings.findChildViewById(rootView, id);
      if (rvGifts == null) {
        break missingId;
      }

      id = R.id.searchRow;
      LinearLayout searchRow = ViewBindings.findChildViewById(rootView, id);
      if (searchRow == null) {
        break missingId;
      }

      id = R.id.tabFilters;
      TabLayout tabFilters = ViewBindings.findChildViewById(rootView, id);
      if (tabFilters == null) {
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

      // Runs only after all thirteen lookups succeed; the cast throws ClassCastException if the
      // root is not a CoordinatorLayout.
      return new FragmentGiftListBinding((CoordinatorLayout) rootView, btnBack, btnCart, btnExcel,
          btnGeneralContribution, etSearchGift, fabAdd, fabShare, konfettiView, rvGifts, searchRow,
          tabFilters, tvEventCode, tvEventName);
    }
    // Converts the failing id to its package:type/entry name, for example
    // package:id/btnGeneralContribution, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so no caller receives a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

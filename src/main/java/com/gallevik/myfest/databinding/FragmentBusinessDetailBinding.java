/*
 * Binds the views of the fragment_business_detail layout to typed final fields, so callers reach
 * each child view without repeated lookups. A caller inflates the layout through either inflate
 * overload, both of which end in bind, or passes an already inflated root straight to bind. bind
 * looks up 28 child IDs in a fixed order and stops at the first one it cannot find, throwing with
 * that ID's resource name. Only when every lookup succeeds does it call the private constructor,
 * which stores the views. The layout root must be a CoordinatorLayout, because bind casts it to
 * that type.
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
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;

/**
 * Implementing ViewBinding makes getRoot the one accessor for the whole inflated tree; the public
 * fields reach its descendants.
 */
public final class FragmentBusinessDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, so the accessor's return type can be the
   * concrete CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Every public field is final and set once by the constructor, and it is never null, because
   * bind throws before construction if any view is missing.
   */
  @NonNull
  public final LinearLayout achievement1;

  @NonNull
  public final LinearLayout achievement2;

  @NonNull
  public final LinearLayout actionButtons;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final MaterialButton btnCall;

  @NonNull
  public final MaterialButton btnChat;

  @NonNull
  public final MaterialCardView cardLogo;

  @NonNull
  public final ChipGroup cgCategories;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View headerGradient;

  @NonNull
  public final ImageView ivHeaderProfile;

  @NonNull
  public final ImageView ivProviderLogoProfile;

  @NonNull
  public final TextView labelLogros;

  @NonNull
  public final TextView labelRubros;

  @NonNull
  public final LinearLayout llAchievements;

  @NonNull
  public final LinearLayout locationRow;

  /**
   * Like the other fields, this holds the view found by bind's lookup of R.id.rvProfilePromotions
   * anywhere under the root.
   */
  @NonNull
  public final RecyclerView rvProfilePromotions;

  @NonNull
  public final TextView tabCategories;

  @NonNull
  public final TextView tabProducts;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAchievement1;

  @NonNull
  public final TextView tvAchievement2;

  @NonNull
  public final TextView tvNoPromotions;

  @NonNull
  public final TextView tvProfileDescription;

  @NonNull
  public final TextView tvProfileLocation;

  @NonNull
  public final TextView tvProfileProviderNameHeader;

  @NonNull
  public final TextView tvProfileProviderNameMain;

  @NonNull
  public final TextView tvProfileTagline;

  /**
   * Private, so bind is the only way to build an instance; it stores the references without
   * checking them and relies on bind's null checks.
   */
  private FragmentBusinessDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout achievement1, @NonNull LinearLayout achievement2,
      @NonNull LinearLayout actionButtons, @NonNull AppBarLayout appBar,
      @NonNull MaterialButton btnCall, @NonNull MaterialButton btnChat,
      @NonNull MaterialCardView cardLogo, @NonNull ChipGroup cgCategories, @NonNull View divider1,
      @NonNull View headerGradient, @NonNull ImageView ivHeaderProfile,
      @NonNull ImageView ivProviderLogoProfile, @NonNull TextView labelLogros,
      @NonNull TextView labelRubros, @NonNull LinearLayout llAchievements,
      @NonNull LinearLayout locationRow, @NonNull RecyclerView rvProfilePromotions,
      @NonNull TextView tabCategories, @NonNull TextView tabProducts, @NonNull Toolbar toolbar,
      @NonNull TextView tvAchievement1, @NonNull TextView tvAchievement2,
      @NonNull TextView tvNoPromotions, @NonNull TextView tvProfileDescription,
      @NonNull TextView tvProfileLocation, @NonNull TextView tvProfileProviderNameHeader,
      @NonNull TextView tvProfileProviderNameMain, @NonNull TextView tvProfileTagline) {
    this.rootView = rootView;
    this.achievement1 = achievement1;
    this.achievement2 = achievement2;
    this.actionButtons = actionButtons;
    this.appBar = appBar;
    this.btnCall = btnCall;
    this.btnChat = btnChat;
    this.cardLogo = cardLogo;
    this.cgCategories = cgCategories;
    this.divider1 = divider1;
    this.headerGradient = headerGradient;
    this.ivHeaderProfile = ivHeaderProfile;
    this.ivProviderLogoProfile = ivProviderLogoProfile;
    this.labelLogros = labelLogros;
    this.labelRubros = labelRubros;
    this.llAchievements = llAchievements;
    this.locationRow = locationRow;
    this.rvProfilePromotions = rvProfilePromotions;
    this.tabCategories = tabCategories;
    this.tabProducts = tabProducts;
    this.toolbar = toolbar;
    this.tvAchievement1 = tvAchievement1;
    this.tvAchievement2 = tvAchievement2;
    this.tvNoPromotions = tvNoPromotions;
    this.tvProfileDescription = tvProfileDescription;
    this.tvProfileLocation = tvProfileLocation;
    this.tvProfileProviderNameHeader = tvProfileProviderNameHeader;
    this.tvProfileProviderNameMain = tvProfileProviderNameMain;
    this.tvProfileTagline = tvProfileTagline;
  }

  /**
   * Returns the same CoordinatorLayout instance on every call, the view that bind received and
   * cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and false, so the root is built with no parent to take layout
   * params from and is not attached anywhere.
   */
  @NonNull
  public static FragmentBusinessDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBusinessDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here, even when the caller asked to attach, so inflate returns the
    // layout's own root rather than the parent; bind then searches and casts the right view.
    // Passing parent still lets the inflater build layout params suited to that parent.
    View root = inflater.inflate(R.layout.fragment_business_detail, parent, false);
    // Attaching is done by hand after inflation; with attachToParent true, parent must be non-null
    // or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any addView, so an attached view is already in the parent when a missing ID makes
    // bind throw.
    return bind(root);
  }

  /**
   * Accepts a root that was inflated elsewhere, checks each required ID in turn and builds the
   * binding; it never returns null and throws instead when a view is missing.
   */
  @NonNull
  public static FragmentBusinessDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets any failed lookup jump past the return to the throw at the end, with
    // id still holding the ID that failed. For example, if R.id.tvNoPromotions is absent, the
    // first 22 lookups succeed, id is set to R.id.tvNoPromotions, and the break leads to a message
    // naming that ID.
    missingId: {
      id = R.id.achievement1;
      // Returns null when no view with this ID exists under rootView. The generic result is cast
      // to the variable's type, so a view of the wrong class throws ClassCastException here rather
      // than taking the break.
      LinearLayout achievement1 = ViewBindings.findChildViewById(rootView, id);
      // The checks run in field order, so when several views are missing only the first one in
      // this sequence is reported.
      if (achievement1 == null) {
        break missingId;
      }

      id = R.id.achievement2;
      LinearLayout achievement2 = ViewBindings.findChildViewById(rootView, id);
      if (achievement2 == null) {
        break missingId;
      }

      id = R.id.actionButtons;
      LinearLayout actionButtons = ViewBindings.findChildViewById(rootView, id);
      if (actionButtons == null) {
        break missingId;
      }

      id = R.id.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnCall;
      MaterialButton btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btnChat;
      MaterialButton btnChat = ViewBindings.findChildViewById(rootView, id);
      if (btnChat == null) {
        break missingId;
      }

      id = R.id.cardLogo;
      MaterialCardView cardLogo = ViewBindings.findChildViewById(rootView, id);
      if (cardLogo == null) {
        break missingId;
      }

      id = R.id.cgCategories;
      ChipGroup cgCategories = ViewBindings.findChildViewById(rootView, id);
      if (cgCategories == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.headerGradient;
      View headerGradient = ViewBindings.findChildViewById(rootView, id);
      if (headerGradient == null) {
        break missingId;
      }

      id = R.id.ivHeaderProfile;
      ImageView ivHeaderProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderProfile == null) {
        break missingId;
      }

      id = R.id.ivProviderLogoProfile;
      ImageView ivProviderLogoProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProviderLogoProfile == null) {
        break missingId;
      }

      id = R.id.labelLogros;
      TextView labelLogros = ViewBindings.findChildViewById(rootView, id);
      if (labelLogros == null) {
        break missingId;
      }

      id = R.id.labelRubros;
      TextView labelRubros = ViewBindings.findChildViewById(rootView, id);
      if (labelRubros == null) {
        break missingId;
      }

      id = R.id.llAchievements;
      LinearLayout llAchievements = ViewBindings.findChildViewById(rootView, id);
      if (llAchievements == null) {
        break missingId;
      }

      id = R.id.locationRow;
      LinearLayout locationRow = ViewBindings.findChildViewById(rootView, id);
      if (locationRow == null) {
        break missingId;
      }

      id = R.id.rvProfilePromotions;
      RecyclerView rvProfilePromotions = ViewBindings.findChildViewById(rootView, id);
      if (rvProfilePromotions == null) {
        break missingId;
      }

      id = R.id.tabCategories;
      TextView tabCategories = ViewBindings.findChildViewById(rootView, id);
      if (tabCategories == null) {
        break missingId;
      }

      id = R.id.tabProducts;
      TextView tabProducts = ViewBindings.findChildViewById(rootView, id);
      if (tabProducts == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This is the appcompat Toolbar from the imports, so a framework android.widget.Toolbar
      // under this ID would fail the cast.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAchievement1;
      TextView tvAchievement1 = ViewBindings.findChildViewById(rootView, id);
      if (tvAchievement1 == null) {
        break missingId;
      }

      id = R.id.tvAchievement2;
      TextView tvAchievement2 = ViewBindings.findChildViewById(rootView, id);
      if (tvAchievement2 == null) {
        break missingId;
      }

      id = R.id.tvNoPromotions;
      TextView tvNoPromotions = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPromotions == null) {
        break missingId;
      }

      id = R.id.tvProfileDescription;
      TextView tvProfileDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileDescription == null) {
        break missingId;
      }

      id = R.id.tvProfileLocation;
      TextView tvProfileLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileLocation == null) {
        break missingId;
      }

      id = R.id.tvProfileProviderNameHeader;
      TextView tvProfileProviderNameHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileProviderNameHeader == null) {
        break missingId;
      }

      id = R.id.tvProfileProviderNameMain;
      TextView tvProfileProviderNameMain = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileProviderNameMain == null) {
        break missingId;
      }

      id = R.id.tvProfileTagline;
      TextView tvProfileTagline = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileTagline == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a CoordinatorLayout; any other root type
      // throws ClassCastException, not the missing-view exception below.
      return new FragmentBusinessDetailBinding((CoordinatorLayout) rootView, achievement1,
          achievement2, actionButtons, appBar, btnCall, btnChat, cardLogo, cgCategories, divider1,
          headerGradient, ivHeaderProfile, ivProviderLogoProfile, labelLogros, labelRubros,
          llAchievements, locationRow, rvProfilePromotions, tabCategories, tabProducts, toolbar,
          tvAchievement1, tvAchievement2, tvNoPromotions, tvProfileDescription, tvProfileLocation,
          tvProfileProviderNameHeader, tvProfileProviderNameMain, tvProfileTagline);
    }
    // Reached only through a break, so id is the last ID assigned, the one whose lookup returned
    // null. getResourceName turns it into a readable name of the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException whose message names the missing view, for example
    // "Missing required view with ID: " followed by the name of tvNoPromotions.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

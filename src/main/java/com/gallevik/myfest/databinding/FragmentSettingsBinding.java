/*
 * Typed holder for the fragment_settings layout under a NestedScrollView root. It holds eighteen
 * required views: one button, four dividers, nine LinearLayout rows and four TextViews. inflate
 * loads the layout detached and hands its root to bind. bind searches for each view by id in
 * declaration order and stops at the first one it cannot find. It then throws a
 * NullPointerException with that id's resource name, and otherwise builds the holder with every
 * field non-null.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Private, so the root is reached only through getRoot, which returns it with its concrete
   * NestedScrollView type.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnLogout;

  /**
   * The dividers are typed as plain View, so whatever view class sits at these ids passes bind.
   */
  @NonNull
  public final View dividerCheckNotifications;

  @NonNull
  public final View dividerClearCache;

  @NonNull
  public final View dividerRecaudaciones;

  @NonNull
  public final View dividerWipeCloud;

  /**
   * The rows are LinearLayout fields. A view of another class at one of these ids makes bind throw
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final LinearLayout llCheckNotifications;

  @NonNull
  public final LinearLayout llClearCache;

  @NonNull
  public final LinearLayout llConfigMessage;

  @NonNull
  public final LinearLayout llMyData;

  @NonNull
  public final LinearLayout llMyQuotations;

  @NonNull
  public final LinearLayout llNotifications;

  @NonNull
  public final LinearLayout llProviderLink;

  @NonNull
  public final LinearLayout llRecaudaciones;

  @NonNull
  public final LinearLayout llWipeCloud;

  /**
   * Any TextView subclass at these ids also satisfies the field type.
   */
  @NonNull
  public final TextView tvUserEmailDisplay;

  @NonNull
  public final TextView tvUserInitial;

  @NonNull
  public final TextView tvUserNameDisplay;

  @NonNull
  public final TextView tvVersion;

  /**
   * Private and reached only from bind, after all eighteen lookups have found their view.
   */
  private FragmentSettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnLogout, @NonNull View dividerCheckNotifications,
      @NonNull View dividerClearCache, @NonNull View dividerRecaudaciones,
      @NonNull View dividerWipeCloud, @NonNull LinearLayout llCheckNotifications,
      @NonNull LinearLayout llClearCache, @NonNull LinearLayout llConfigMessage,
      @NonNull LinearLayout llMyData, @NonNull LinearLayout llMyQuotations,
      @NonNull LinearLayout llNotifications, @NonNull LinearLayout llProviderLink,
      @NonNull LinearLayout llRecaudaciones, @NonNull LinearLayout llWipeCloud,
      @NonNull TextView tvUserEmailDisplay, @NonNull TextView tvUserInitial,
      @NonNull TextView tvUserNameDisplay, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.dividerCheckNotifications = dividerCheckNotifications;
    this.dividerClearCache = dividerClearCache;
    this.dividerRecaudaciones = dividerRecaudaciones;
    this.dividerWipeCloud = dividerWipeCloud;
    this.llCheckNotifications = llCheckNotifications;
    this.llClearCache = llClearCache;
    this.llConfigMessage = llConfigMessage;
    this.llMyData = llMyData;
    this.llMyQuotations = llMyQuotations;
    this.llNotifications = llNotifications;
    this.llProviderLink = llProviderLink;
    this.llRecaudaciones = llRecaudaciones;
    this.llWipeCloud = llWipeCloud;
    this.tvUserEmailDisplay = tvUserEmailDisplay;
    this.tvUserInitial = tvUserInitial;
    this.tvUserNameDisplay = tvUserNameDisplay;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so bind can check it first. The root is added to
    // parent only when attachToParent is true, and parent must then be non-null because addView is
    // called on it.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // The lookups run in declaration order. The first null breaks out with id still set to that
      // lookup, so later views are never searched and the message names exactly one id.
      id = R.id.btnLogout;
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      // Dividers are checked before any row, so a layout missing both a divider and a row reports
      // the divider.
      id = R.id.dividerCheckNotifications;
      View dividerCheckNotifications = ViewBindings.findChildViewById(rootView, id);
      if (dividerCheckNotifications == null) {
        break missingId;
      }

      id = R.id.dividerClearCache;
      View dividerClearCache = ViewBindings.findChildViewById(rootView, id);
      if (dividerClearCache == null) {
        break missingId;
      }

      id = R.id.dividerRecaudaciones;
      View dividerRecaudaciones = ViewBindings.findChildViewById(rootView, id);
      if (dividerRecaudaciones == null) {
        break missingId;
      }

      id = R.id.dividerWipeCloud;
      View dividerWipeCloud = ViewBindings.findChildViewById(rootView, id);
      if (dividerWipeCloud == null) {
        break missingId;
      }

      id = R.id.llCheckNotifications;
      LinearLayout llCheckNotifications = ViewBindings.findChildViewById(rootView, id);
      if (llCheckNotifications == null) {
        break missingId;
      }

      id = R.id.llClearCache;
      LinearLayout llClearCache = ViewBindings.findChildViewById(rootView, id);
      if (llClearCache == null) {
        break missingId;
      }

      id = R.id.llConfigMessage;
      LinearLayout llConfigMessage = ViewBindings.findChildViewById(rootView, id);
      if (llConfigMessage == null) {
        break missingId;
      }

      id = R.id.llMyData;
      LinearLayout llMyData = ViewBindings.findChildViewById(rootView, id);
      if (llMyData == null) {
        break missingId;
      }

      id = R.id.llMyQuotations;
      LinearLayout llMyQuotations = ViewBindings.findChildViewById(rootView, id);
      if (llMyQuotations == null) {
        break missingId;
      }

      id = R.id.llNotifications;
      LinearLayout llNotifications = ViewBindings.findChildViewById(rootView, id);
      if (llNotifications == null) {
        break missingId;
      }

      id = R.id.llProviderLink;
      LinearLayout llProviderLink = ViewBindings.findChildViewById(rootView, id);
      if (llProviderLink == null) {
        break missingId;
      }

      id = R.id.llRecaudaciones;
      LinearLayout llRecaudaciones = ViewBindings.findChildViewById(rootView, id);
      if (llRecaudaciones == null) {
        break missingId;
      }

      id = R.id.llWipeCloud;
      LinearLayout llWipeCloud = ViewBindings.findChildViewById(rootView, id);
      if (llWipeCloud == null) {
        break missingId;
      }

      // The TextView lookups come last. Reaching them means the button, the dividers and all nine
      // rows were found.
      id = R.id.tvUserEmailDisplay;
      TextView tvUserEmailDisplay = ViewBindings.findChildViewById(rootView, id);
      if (tvUserEmailDisplay == null) {
        break missingId;
      }

      id = R.id.tvUserInitial;
      TextView tvUserInitial = ViewBindings.findChildViewById(rootView, id);
      if (tvUserInitial == null) {
        break missingId;
      }

      id = R.id.tvUserNameDisplay;
      TextView tvUserNameDisplay = ViewBindings.findChildViewById(rootView, id);
      if (tvUserNameDisplay == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only when all eighteen views are present. The cast requires a NestedScrollView at
      // the layout's top level.
      return new FragmentSettingsBinding((NestedScrollView) rootView, btnLogout,
          dividerCheckNotifications, dividerClearCache, dividerRecaudaciones, dividerWipeCloud,
          llCheckNotifications, llClearCache, llConfigMessage, llMyData, llMyQuotations,
          llNotifications, llProviderLink, llRecaudaciones, llWipeCloud, tvUserEmailDisplay,
          tvUserInitial, tvUserNameDisplay, tvVersion);
    }
    // getResourceName turns the numeric id left by the break into its package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

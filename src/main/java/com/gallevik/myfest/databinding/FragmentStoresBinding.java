/*
 * Typed holder for the fragment_stores layout under a LinearLayout root. It holds two image
 * buttons, a ChipGroup, a search field, a ProgressBar, a RecyclerView and an empty-state TextView.
 * inflate loads the layout detached and passes its root to bind. bind looks up each of the seven
 * views by id and returns the holder only when all are present. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.chip.ChipGroup;

public final class FragmentStoresBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  /**
   * Each field's declared type must match the layout. A view of another class at its id makes bind
   * throw ClassCastException, not the missing-view error.
   */
  @NonNull
  public final ImageButton btnFilter;

  @NonNull
  public final ChipGroup chipGroupCategories;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvProviders;

  @NonNull
  public final TextView tvEmptyState;

  /**
   * Private, so holders come only from bind with every view already found.
   */
  private FragmentStoresBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnFilter, @NonNull ChipGroup chipGroupCategories,
      @NonNull EditText etSearch, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvProviders, @NonNull TextView tvEmptyState) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnFilter = btnFilter;
    this.chipGroupCategories = chipGroupCategories;
    this.etSearch = etSearch;
    this.progressBar = progressBar;
    this.rvProviders = rvProviders;
    this.tvEmptyState = tvEmptyState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStoresBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStoresBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated unattached and checked by bind. It is added to parent only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_stores, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStoresBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first null, so only the earliest missing view
      // is reported.
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnFilter;
      ImageButton btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.chipGroupCategories;
      ChipGroup chipGroupCategories = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupCategories == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvProviders;
      RecyclerView rvProviders = ViewBindings.findChildViewById(rootView, id);
      if (rvProviders == null) {
        break missingId;
      }

      id = R.id.tvEmptyState;
      TextView tvEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyState == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's top-level view is a LinearLayout.
      return new FragmentStoresBinding((LinearLayout) rootView, btnBack, btnFilter,
          chipGroupCategories, etSearch, progressBar, rvProviders, tvEmptyState);
    }
    // Reached only through a break. id still holds the failed lookup, and getResourceName gives
    // its package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

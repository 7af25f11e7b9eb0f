/*
 * Typed holder for the views of the fragment_my_events layout. inflate loads the layout detached
 * and hands its root to bind. bind looks up six required child views by id and either builds the
 * holder or throws, naming the first id it could not find. The layout root must be a
 * ConstraintLayout, and getRoot returns that same view to the caller.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class FragmentMyEventsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final EditText etSearchEvent;

  @NonNull
  public final FloatingActionButton fabAddEvent;

  @NonNull
  public final RecyclerView rvEvents;

  @NonNull
  public final TabLayout tabFilters;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument is
   * non-null.
   */
  private FragmentMyEventsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton btnBack,
      @NonNull EditText etSearchEvent, @NonNull FloatingActionButton fabAddEvent,
      @NonNull RecyclerView rvEvents, @NonNull TabLayout tabFilters, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.etSearchEvent = etSearchEvent;
    this.fabAddEvent = fabAddEvent;
    this.rvEvents = rvEvents;
    this.tabFilters = tabFilters;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyEventsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets bind run on the detached tree first. The root is
    // added to parent afterwards only when attachToParent is true, and then parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_my_events, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyEventsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // id always holds the lookup in progress. Lookups run in field order, so when several views
      // are missing the error names the earliest one.
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.etSearchEvent;
      EditText etSearchEvent = ViewBindings.findChildViewById(rootView, id);
      if (etSearchEvent == null) {
        break missingId;
      }

      id = R.id.fabAddEvent;
      FloatingActionButton fabAddEvent = ViewBindings.findChildViewById(rootView, id);
      if (fabAddEvent == null) {
        break missingId;
      }

      id = R.id.rvEvents;
      RecyclerView rvEvents = ViewBindings.findChildViewById(rootView, id);
      if (rvEvents == null) {
        break missingId;
      }

      id = R.id.tabFilters;
      TabLayout tabFilters = ViewBindings.findChildViewById(rootView, id);
      if (tabFilters == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top-level view is not a
      // ConstraintLayout.
      return new FragmentMyEventsBinding((ConstraintLayout) rootView, btnBack, etSearchEvent,
          fabAddEvent, rvEvents, tabFilters, tvEmpty);
    }
    // Reached only through a break. getResourceName gives the package:type/name form of the id for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

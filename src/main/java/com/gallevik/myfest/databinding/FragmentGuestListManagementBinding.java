/*
 * Binds the fragment_guest_list_management layout, whose ConstraintLayout root holds seven
 * required views, to typed fields. inflate delegates to bind, which checks all seven ids in
 * declaration order and throws on the first missing one. The private constructor then stores the
 * found views in final fields. Unlike the guest list binding, it exposes appBar and searchRow and
 * has no export button or header background.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentGuestListManagementBinding implements ViewBinding {
  /**
   * The view this ViewBinding is associated with.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final EditText etSearchGuest;

  @NonNull
  public final FloatingActionButton fabAddGuest;

  @NonNull
  public final RecyclerView rvGuests;

  @NonNull
  public final LinearLayout searchRow;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only copies the arguments; bind has already guaranteed that none is null.
   */
  private FragmentGuestListManagementBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull ImageButton btnBack, @NonNull EditText etSearchGuest,
      @NonNull FloatingActionButton fabAddGuest, @NonNull RecyclerView rvGuests,
      @NonNull LinearLayout searchRow, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnBack = btnBack;
    this.etSearchGuest = etSearchGuest;
    this.fabAddGuest = fabAddGuest;
    this.rvGuests = rvGuests;
    this.searchRow = searchRow;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the same root that bind received, typed as ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes cannot be turned into layout params, so they are
   * dropped.
   */
  @NonNull
  public static FragmentGuestListManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuestListManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout params while returning
    // the layout root that bind needs.
    View root = inflater.inflate(R.layout.fragment_guest_list_management, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView throws
    // NullPointerException. Attachment happens before bind, so it persists if bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuestListManagementBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // appBar is checked first, so a layout without it reports R.id.appBar even if other views are
    // also absent, because later lookups never run.
    missingId: {
      id = R.id.appBar;
      // findChildViewById searches below rootView and returns null on no match; a view of another
      // class throws ClassCastException at this assignment.
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.etSearchGuest;
      EditText etSearchGuest = ViewBindings.findChildViewById(rootView, id);
      if (etSearchGuest == null) {
        break missingId;
      }

      id = R.id.fabAddGuest;
      FloatingActionButton fabAddGuest = ViewBindings.findChildViewById(rootView, id);
      if (fabAddGuest == null) {
        break missingId;
      }

      id = R.id.rvGuests;
      RecyclerView rvGuests = ViewBindings.findChildViewById(rootView, id);
      if (rvGuests == null) {
        break missingId;
      }

      id = R.id.searchRow;
      LinearLayout searchRow = ViewBindings.findChildViewById(rootView, id);
      if (searchRow == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FragmentGuestListManagementBinding((ConstraintLayout) rootView, appBar, btnBack,
          etSearchGuest, fabAddGuest, rvGuests, searchRow, tvTitle);
    }
    // Turns the failing id into its package:type/entry name, for example package:id/appBar, for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps every field of a returned binding non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

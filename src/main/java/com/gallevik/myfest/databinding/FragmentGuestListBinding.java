/*
 * Binds the fragment_guest_list layout, a ConstraintLayout root with seven required children, to
 * typed public fields. bind resolves each child by id in declaration order and throws on the first
 * one missing, so the private constructor only ever receives non-null views. Both inflate
 * overloads finish by calling bind on the freshly inflated root.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentGuestListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnExportExcel;

  @NonNull
  public final EditText etSearchGuest;

  @NonNull
  public final FloatingActionButton fabAddGuest;

  /**
   * Typed as plain View, so any view class may carry this id in the layout.
   */
  @NonNull
  public final View headerBackground;

  @NonNull
  public final RecyclerView rvGuests;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only copies the arguments; the null checks all happen in bind beforehand.
   */
  private FragmentGuestListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBack, @NonNull MaterialButton btnExportExcel,
      @NonNull EditText etSearchGuest, @NonNull FloatingActionButton fabAddGuest,
      @NonNull View headerBackground, @NonNull RecyclerView rvGuests, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnExportExcel = btnExportExcel;
    this.etSearchGuest = etSearchGuest;
    this.fabAddGuest = fabAddGuest;
    this.headerBackground = headerBackground;
    this.rvGuests = rvGuests;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the root that bind received, typed as ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGuestListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGuestListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false applies the parent's layout params, and still returns the layout
    // root itself, which is the view bind must search.
    View root = inflater.inflate(R.layout.fragment_guest_list, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException. The root is
    // attached before bind, so a bind failure leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGuestListBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Example: if btnBack through fabAddGuest are found but headerBackground is not, id is
    // R.id.headerBackground at the break, and rvGuests and tvTitle are never looked up.
    missingId: {
      id = R.id.btnBack;
      // findChildViewById searches below rootView, not rootView itself. A view of the wrong class
      // throws ClassCastException at the assignment instead of yielding null.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnExportExcel;
      MaterialButton btnExportExcel = ViewBindings.findChildViewById(rootView, id);
      if (btnExportExcel == null) {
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

      id = R.id.headerBackground;
      View headerBackground = ViewBindings.findChildViewById(rootView, id);
      if (headerBackground == null) {
        break missingId;
      }

      id = R.id.rvGuests;
      RecyclerView rvGuests = ViewBindings.findChildViewById(rootView, id);
      if (rvGuests == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; a root that is not a ConstraintLayout fails
      // this cast with ClassCastException.
      return new FragmentGuestListBinding((ConstraintLayout) rootView, btnBack, btnExportExcel,
          etSearchGuest, fabAddGuest, headerBackground, rvGuests, tvTitle);
    }
    // Turns the failing id into its package:type/entry name, for example
    // package:id/headerBackground, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a returned binding always has every field set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

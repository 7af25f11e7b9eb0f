/*
 * Binds the fragment_wish_list layout to typed fields. inflate builds the view tree and hands its
 * root to bind, which looks up btnBack, fabAddWish, rvWishes and tvEmptyState by id, in that
 * order. bind either returns a binding holding all four views or throws, so no caller gets a
 * partly filled one.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentWishListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final FloatingActionButton fabAddWish;

  @NonNull
  public final RecyclerView rvWishes;

  @NonNull
  public final TextView tvEmptyState;

  private FragmentWishListBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnBack,
      @NonNull FloatingActionButton fabAddWish, @NonNull RecyclerView rvWishes,
      @NonNull TextView tvEmptyState) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.fabAddWish = fabAddWish;
    this.rvWishes = rvWishes;
    this.tvEmptyState = tvEmptyState;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWishListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWishListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that parent, when given, still supplies layout params, then attaches
    // by hand below. attachToParent true therefore needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.fragment_wish_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWishListBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.fabAddWish;
      FloatingActionButton fabAddWish = ViewBindings.findChildViewById(rootView, id);
      if (fabAddWish == null) {
        break missingId;
      }

      id = R.id.rvWishes;
      RecyclerView rvWishes = ViewBindings.findChildViewById(rootView, id);
      if (rvWishes == null) {
        break missingId;
      }

      id = R.id.tvEmptyState;
      TextView tvEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyState == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout. Only the four children are checked
      // above, so another root type fails here with ClassCastException.
      return new FragmentWishListBinding((FrameLayout) rootView, btnBack, fabAddWish, rvWishes,
          tvEmptyState);
    }
    // Reached only through a break, with id still holding the first missing view's id.
    // getResourceName gives it as package:type/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

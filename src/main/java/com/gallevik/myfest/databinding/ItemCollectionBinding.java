/*
 * Binds the item_collection layout, whose root is a MaterialCardView, to the three TextView fields
 * tvCollectionAmount, tvCollectionTitle and tvCollectionType. inflate creates the tree and passes
 * its root to bind, which returns a complete binding or throws naming the first missing id.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemCollectionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvCollectionAmount;

  @NonNull
  public final TextView tvCollectionTitle;

  @NonNull
  public final TextView tvCollectionType;

  private ItemCollectionBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView tvCollectionAmount, @NonNull TextView tvCollectionTitle,
      @NonNull TextView tvCollectionType) {
    this.rootView = rootView;
    this.tvCollectionAmount = tvCollectionAmount;
    this.tvCollectionTitle = tvCollectionTitle;
    this.tvCollectionType = tvCollectionType;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params. The view is added to it afterwards when
    // attachToParent is true, which therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.item_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollectionBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.tvCollectionAmount;
      // Lookups run in this order, so with several views missing, the earliest one here is
      // reported; for example, tvCollectionAmount is reported before tvCollectionTitle.
      TextView tvCollectionAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectionAmount == null) {
        break missingId;
      }

      id = R.id.tvCollectionTitle;
      TextView tvCollectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectionTitle == null) {
        break missingId;
      }

      id = R.id.tvCollectionType;
      TextView tvCollectionType = ViewBindings.findChildViewById(rootView, id);
      if (tvCollectionType == null) {
        break missingId;
      }

      // A root that is not a MaterialCardView fails this cast with ClassCastException, not with
      // the missing-view error below.
      return new ItemCollectionBinding((MaterialCardView) rootView, tvCollectionAmount,
          tvCollectionTitle, tvCollectionType);
    }
    // id holds the id whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the provider category card: a MaterialCardView root whose children are a nested icon card,
 * the icon image, and a title and a subtitle text view. inflate builds the card and hands it to
 * bind. bind fetches the four children by id in a fixed order and builds the binding only when all
 * are present; otherwise it throws with the name of the first missing id.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemProviderCategoryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardIcon;

  @NonNull
  public final ImageView ivCategoryIcon;

  @NonNull
  public final TextView tvCategorySubtitle;

  @NonNull
  public final TextView tvCategoryTitle;

  private ItemProviderCategoryBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardIcon, @NonNull ImageView ivCategoryIcon,
      @NonNull TextView tvCategorySubtitle, @NonNull TextView tvCategoryTitle) {
    this.rootView = rootView;
    this.cardIcon = cardIcon;
    this.ivCategoryIcon = ivCategoryIcon;
    this.tvCategorySubtitle = tvCategorySubtitle;
    this.tvCategoryTitle = tvCategoryTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProviderCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against any container and the card
    // is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProviderCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the inflater create params suited to that parent.
    // Whether the card is actually attached is decided by the flag.
    View root = inflater.inflate(R.layout.item_provider_category, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProviderCategoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, with its id left in 'id'.
    int id;
    missingId: {
      id = R.id.cardIcon;
      // cardIcon is a second MaterialCardView nested inside the root card and is found by its own
      // id.
      MaterialCardView cardIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardIcon == null) {
        break missingId;
      }

      id = R.id.ivCategoryIcon;
      ImageView ivCategoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryIcon == null) {
        break missingId;
      }

      id = R.id.tvCategorySubtitle;
      TextView tvCategorySubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCategorySubtitle == null) {
        break missingId;
      }

      id = R.id.tvCategoryTitle;
      TextView tvCategoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryTitle == null) {
        break missingId;
      }

      // bind must receive a view whose top element is a MaterialCardView, or this cast throws
      // ClassCastException.
      return new ItemProviderCategoryBinding((MaterialCardView) rootView, cardIcon, ivCategoryIcon,
          tvCategorySubtitle, tvCategoryTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

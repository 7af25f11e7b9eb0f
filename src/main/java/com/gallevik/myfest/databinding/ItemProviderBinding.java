/*
 * Wraps one provider card, a MaterialCardView holding two buttons, a logo image and four text
 * views, so callers reach each child through a typed final field instead of looking up ids again.
 * Both inflate overloads end in bind, which finds every child once and passes them to the private
 * constructor. A binding therefore exists only when all seven children were found. getRoot returns
 * the card itself, which is the view a caller places on screen.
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
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemProviderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnContact;

  @NonNull
  public final MaterialButton btnDetails;

  @NonNull
  public final ShapeableImageView ivProviderLogo;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvProviderCategories;

  @NonNull
  public final TextView tvProviderLocation;

  @NonNull
  public final TextView tvProviderName;

  private ItemProviderBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnContact, @NonNull MaterialButton btnDetails,
      @NonNull ShapeableImageView ivProviderLogo, @NonNull TextView tvDistance,
      @NonNull TextView tvProviderCategories, @NonNull TextView tvProviderLocation,
      @NonNull TextView tvProviderName) {
    this.rootView = rootView;
    this.btnContact = btnContact;
    this.btnDetails = btnDetails;
    this.ivProviderLogo = ivProviderLogo;
    this.tvDistance = tvDistance;
    this.tvProviderCategories = tvProviderCategories;
    this.tvProviderLocation = tvProviderLocation;
    this.tvProviderName = tvProviderName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProviderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the card gets no layout params from a container and is left
    // detached; the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attach set to false. The card's layout attributes then
    // become params for that parent type, and the returned view is the card, not the parent.
    // Attaching is left to the flag below.
    View root = inflater.inflate(R.layout.item_provider, parent, false);
    // When this flag is true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProviderBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below, with its id left in 'id'.
    int id;
    missingId: {
      id = R.id.btnContact;
      // Each lookup searches the card's children for the id. The checks run in field order, so if
      // several views are missing, only the first one is named in the error.
      MaterialButton btnContact = ViewBindings.findChildViewById(rootView, id);
      if (btnContact == null) {
        break missingId;
      }

      id = R.id.btnDetails;
      MaterialButton btnDetails = ViewBindings.findChildViewById(rootView, id);
      if (btnDetails == null) {
        break missingId;
      }

      id = R.id.ivProviderLogo;
      ShapeableImageView ivProviderLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivProviderLogo == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvProviderCategories;
      TextView tvProviderCategories = ViewBindings.findChildViewById(rootView, id);
      if (tvProviderCategories == null) {
        break missingId;
      }

      id = R.id.tvProviderLocation;
      TextView tvProviderLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvProviderLocation == null) {
        break missingId;
      }

      id = R.id.tvProviderName;
      TextView tvProviderName = ViewBindings.findChildViewById(rootView, id);
      if (tvProviderName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a MaterialCardView. Any other root type fails
      // here with a ClassCastException, even after all seven lookups have succeeded.
      return new ItemProviderBinding((MaterialCardView) rootView, btnContact, btnDetails,
          ivProviderLogo, tvDistance, tvProviderCategories, tvProviderLocation, tvProviderName);
    }
    // getResourceName turns the numeric id still held in id into its full resource name. For
    // example, the message ends in "id/tvProviderName" when that view is the one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

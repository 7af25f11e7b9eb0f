/*
 * Binds the four views of the item_guest_manage card, a smaller set than the guest card, with no
 * WhatsApp button or gift status text. The inflate methods create the layout and delegate to bind,
 * which finds each child by id and either builds the binding or throws for the first id that is
 * absent. It uses the same R.id constants as ItemGuestBinding, so which layout is bound depends
 * only on which class is called.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemGuestManageBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnDeleteGuest;

  @NonNull
  public final ImageButton btnEditGuest;

  @NonNull
  public final TextView tvGuestName;

  @NonNull
  public final TextView tvGuestPhone;

  private ItemGuestManageBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnDeleteGuest, @NonNull ImageButton btnEditGuest,
      @NonNull TextView tvGuestName, @NonNull TextView tvGuestPhone) {
    this.rootView = rootView;
    this.btnDeleteGuest = btnDeleteGuest;
    this.btnEditGuest = btnEditGuest;
    this.tvGuestName = tvGuestName;
    this.tvGuestPhone = tvGuestPhone;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGuestManageBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout parameters are not built from any container; use the
    // three-argument form when the view will be placed in a known ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGuestManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_guest_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGuestManageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    // Four lookups in a fixed order; any layout bound here must contain all four ids, or the first
    // one missing is reported.
    missingId: {
      id = R.id.btnDeleteGuest;
      ImageButton btnDeleteGuest = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteGuest == null) {
        break missingId;
      }

      id = R.id.btnEditGuest;
      ImageButton btnEditGuest = ViewBindings.findChildViewById(rootView, id);
      if (btnEditGuest == null) {
        break missingId;
      }

      id = R.id.tvGuestName;
      TextView tvGuestName = ViewBindings.findChildViewById(rootView, id);
      if (tvGuestName == null) {
        break missingId;
      }

      id = R.id.tvGuestPhone;
      TextView tvGuestPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvGuestPhone == null) {
        break missingId;
      }

      return new ItemGuestManageBinding((MaterialCardView) rootView, btnDeleteGuest, btnEditGuest,
          tvGuestName, tvGuestPhone);
    }
    // Reached only after a failed lookup, so id holds that lookup's id and getResourceName can
    // resolve it to a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

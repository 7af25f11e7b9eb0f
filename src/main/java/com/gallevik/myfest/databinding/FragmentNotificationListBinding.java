/*
 * Typed holder for the two views of the fragment_notification_list layout, under a LinearLayout
 * root. inflate loads the layout detached and passes the root to bind. bind checks that both views
 * exist before building the holder, and otherwise throws with the missing id's name.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;

public final class FragmentNotificationListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyState;

  @NonNull
  public final RecyclerView rvNotifications;

  /**
   * Only bind calls this, after both lookups have succeeded.
   */
  private FragmentNotificationListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyState, @NonNull RecyclerView rvNotifications) {
    this.rootView = rootView;
    this.emptyState = emptyState;
    this.rvNotifications = rvNotifications;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params even when not attaching. It must be non-null if attachToParent
    // is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_notification_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationListBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // If both views are missing, emptyState is the one named, since it is checked first.
      id = R.id.emptyState;
      TextView emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.rvNotifications;
      RecyclerView rvNotifications = ViewBindings.findChildViewById(rootView, id);
      if (rvNotifications == null) {
        break missingId;
      }

      // The cast requires a LinearLayout at the layout's top level. Any other class throws
      // ClassCastException here.
      return new FragmentNotificationListBinding((LinearLayout) rootView, emptyState,
          rvNotifications);
    }
    // id still holds the lookup that failed when the break was taken.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

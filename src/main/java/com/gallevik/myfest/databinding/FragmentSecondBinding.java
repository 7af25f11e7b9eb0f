/*
 * Typed holder for the fragment_second layout: seven MaterialButtons and a version TextView under
 * a NestedScrollView root. inflate loads the layout detached and passes its root to bind. bind
 * looks up all eight views by id in declaration order. It returns the holder only when every view
 * is found, and otherwise throws a NullPointerException naming the first id it could not find.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentSecondBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each field's type must match the view in the layout. A different class at one of these ids
   * makes bind throw ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final MaterialButton btnClearCache;

  @NonNull
  public final MaterialButton btnConfigMessage;

  @NonNull
  public final MaterialButton btnDownloadMyFest;

  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final MaterialButton btnMyData;

  @NonNull
  public final MaterialButton btnNotifications;

  @NonNull
  public final MaterialButton btnRecaudaciones;

  @NonNull
  public final TextView tvVersion;

  /**
   * Private and called only from bind, after all eight views have been found.
   */
  private FragmentSecondBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnClearCache, @NonNull MaterialButton btnConfigMessage,
      @NonNull MaterialButton btnDownloadMyFest, @NonNull MaterialButton btnLogout,
      @NonNull MaterialButton btnMyData, @NonNull MaterialButton btnNotifications,
      @NonNull MaterialButton btnRecaudaciones, @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.btnClearCache = btnClearCache;
    this.btnConfigMessage = btnConfigMessage;
    this.btnDownloadMyFest = btnDownloadMyFest;
    this.btnLogout = btnLogout;
    this.btnMyData = btnMyData;
    this.btnNotifications = btnNotifications;
    this.btnRecaudaciones = btnRecaudaciones;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSecondBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSecondBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached lets bind run before the view joins any hierarchy. With attachToParent
    // true, the root is added to parent, which must then be non-null.
    View root = inflater.inflate(R.layout.fragment_second, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSecondBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    missingId: {
      // Lookups stop at the first null. When several buttons are missing, only the earliest in
      // this order is named in the error.
      id = R.id.btnClearCache;
      MaterialButton btnClearCache = ViewBindings.findChildViewById(rootView, id);
      if (btnClearCache == null) {
        break missingId;
      }

      id = R.id.btnConfigMessage;
      MaterialButton btnConfigMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnConfigMessage == null) {
        break missingId;
      }

      id = R.id.btnDownloadMyFest;
      MaterialButton btnDownloadMyFest = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadMyFest == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnMyData;
      MaterialButton btnMyData = ViewBindings.findChildViewById(rootView, id);
      if (btnMyData == null) {
        break missingId;
      }

      id = R.id.btnNotifications;
      MaterialButton btnNotifications = ViewBindings.findChildViewById(rootView, id);
      if (btnNotifications == null) {
        break missingId;
      }

      id = R.id.btnRecaudaciones;
      MaterialButton btnRecaudaciones = ViewBindings.findChildViewById(rootView, id);
      if (btnRecaudaciones == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The root cast requires a NestedScrollView
      // at the layout's top level.
      return new FragmentSecondBinding((NestedScrollView) rootView, btnClearCache, btnConfigMessage,
          btnDownloadMyFest, btnLogout, btnMyData, btnNotifications, btnRecaudaciones, tvVersion);
    }
    // id holds the failed lookup. getResourceName gives its package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the fragment_excel_import_export layout, under a
 * ConstraintLayout root. Either inflate overload inflates that layout and passes the root to bind.
 * bind looks up the six views in a fixed order and throws NullPointerException naming the first
 * one missing; otherwise it stores all six in final fields that are never null afterwards.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class FragmentExcelImportExportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnExport;

  @NonNull
  public final MaterialButton btnImport;

  @NonNull
  public final MaterialCardView cardExplanation;

  @NonNull
  public final TextView tvEventName;

  @NonNull
  public final TextView tvTitle;

  /**
   * Kept private, so only bind creates instances, and only after each lookup succeeded.
   */
  private FragmentExcelImportExportBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnBack, @NonNull MaterialButton btnExport,
      @NonNull MaterialButton btnImport, @NonNull MaterialCardView cardExplanation,
      @NonNull TextView tvEventName, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnExport = btnExport;
    this.btnImport = btnImport;
    this.cardExplanation = cardExplanation;
    this.tvEventName = tvEventName;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExcelImportExportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true. Otherwise it only supplies layout
   * parameters for the inflated root, and attaching is left to the addView call rather than the
   * inflater.
   */
  @NonNull
  public static FragmentExcelImportExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_excel_import_export, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the views in declaration order. For example, if btnBack exists but btnExport does not,
   * id still holds R.id.btnExport when the block is left, and that is the view the exception
   * names.
   */
  @NonNull
  public static FragmentExcelImportExportBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id still in 'id'.
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnExport;
      MaterialButton btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.btnImport;
      MaterialButton btnImport = ViewBindings.findChildViewById(rootView, id);
      if (btnImport == null) {
        break missingId;
      }

      id = R.id.cardExplanation;
      MaterialCardView cardExplanation = ViewBindings.findChildViewById(rootView, id);
      if (cardExplanation == null) {
        break missingId;
      }

      id = R.id.tvEventName;
      TextView tvEventName = ViewBindings.findChildViewById(rootView, id);
      if (tvEventName == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This is reached only after all six lookups found a view. rootView must be a
      // ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentExcelImportExportBinding((ConstraintLayout) rootView, btnBack, btnExport,
          btnImport, cardExplanation, tvEventName, tvTitle);
    }
    // Reports the failing view by resource name rather than by numeric id. No binding is returned
    // in this case.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

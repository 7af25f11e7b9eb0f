/*
 * Gives typed access to the eleven child views of the contribution dialog. These are the gift
 * labels, a progress bar, an amount input with its wrapper, a payment-method container with two
 * cards, and a proof upload button with an image preview. Callers get an instance from inflate,
 * which creates the layout and then calls bind, or from bind on an existing view. bind checks each
 * required id in turn and throws if one is missing, so no public field is ever null in a
 * constructed binding. The binding keeps no values of its own; progress, amounts and images live
 * in the views it points to.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

/**
 * ViewBinding for dialog_contribute.xml
 * Binds: tvGiftName, tvContributorCount, tvRemaining (TextView),
 *        progressIndicator (LinearProgressIndicator),
 *        tilAmount (TextInputLayout), etAmount (TextInputEditText),
 *        llPaymentMethods (LinearLayout), btnViewYape, btnViewPlin (MaterialCardView),
 *        btnUploadProof (MaterialButton), ivProofPreview (ImageView)
 */
public final class DialogContributeBinding implements ViewBinding {

    /**
     * This is the dialog's root. It is a separate view from llPaymentMethods, though both are
     * LinearLayouts. bind casts the view it receives to this type.
     */
    @NonNull
    private final LinearLayout rootView;

    // Gift Info
    @NonNull
    public final TextView tvGiftName;
    @NonNull
    public final TextView tvContributorCount;
    @NonNull
    public final TextView tvRemaining;

    // Progress
    @NonNull
    public final LinearProgressIndicator progressIndicator;

    // Input
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout tilAmount;
    @NonNull
    public final TextInputEditText etAmount;

    // Payment Methods
    @NonNull
    public final LinearLayout llPaymentMethods;
    @NonNull
    public final MaterialCardView btnViewYape;
    @NonNull
    public final MaterialCardView btnViewPlin;

    // Proof
    @NonNull
    public final MaterialButton btnUploadProof;
    @NonNull
    public final ImageView ivProofPreview;

    /**
     * The arguments follow alphabetical field-name order, and bind passes them in that same order.
     * Three TextViews (tvContributorCount, tvGiftName, tvRemaining) and two MaterialCardViews
     * (btnViewPlin, btnViewYape) are adjacent and share a type. Reordering either group would
     * compile but would attach the wrong view to each field.
     */
    private DialogContributeBinding(
            @NonNull LinearLayout rootView,
            @NonNull MaterialButton btnUploadProof,
            @NonNull MaterialCardView btnViewPlin,
            @NonNull MaterialCardView btnViewYape,
            @NonNull TextInputEditText etAmount,
            @NonNull ImageView ivProofPreview,
            @NonNull LinearLayout llPaymentMethods,
            @NonNull LinearProgressIndicator progressIndicator,
            @NonNull com.google.android.material.textfield.TextInputLayout tilAmount,
            @NonNull TextView tvContributorCount,
            @NonNull TextView tvGiftName,
            @NonNull TextView tvRemaining) {
        this.rootView = rootView;
        this.btnUploadProof = btnUploadProof;
        this.btnViewPlin = btnViewPlin;
        this.btnViewYape = btnViewYape;
        this.etAmount = etAmount;
        this.ivProofPreview = ivProofPreview;
        this.llPaymentMethods = llPaymentMethods;
        this.progressIndicator = progressIndicator;
        this.tilAmount = tilAmount;
        this.tvContributorCount = tvContributorCount;
        this.tvGiftName = tvGiftName;
        this.tvRemaining = tvRemaining;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogContributeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogContributeBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is fixed to false even when a parent is given. The parent only lends layout
        // params, and adding the view is left to the next step.
        View root = inflater.inflate(R.layout.dialog_contribute, parent, false);
        // Attaching requires a non-null parent, or addView throws NullPointerException. Callers
        // that pass true must not also pass null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogContributeBinding bind(@NonNull View rootView) {
        int id;

        // All eleven lookups follow the same pattern. They search the views below rootView by id,
        // and on a null result they throw NullPointerException with the resource name. A layout
        // that lacks both btnUploadProof and btnViewPlin reports only btnUploadProof, because that
        // lookup runs first.
        id = R.id.btnUploadProof;
        MaterialButton btnUploadProof = ViewBindings.findChildViewById(rootView, id);
        if (btnUploadProof == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.btnViewPlin;
        MaterialCardView btnViewPlin = ViewBindings.findChildViewById(rootView, id);
        if (btnViewPlin == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.btnViewYape;
        MaterialCardView btnViewYape = ViewBindings.findChildViewById(rootView, id);
        if (btnViewYape == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.etAmount;
        TextInputEditText etAmount = ViewBindings.findChildViewById(rootView, id);
        if (etAmount == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.ivProofPreview;
        ImageView ivProofPreview = ViewBindings.findChildViewById(rootView, id);
        if (ivProofPreview == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // This container is looked up by id as a child of the root, not taken from the root
        // itself.
        id = R.id.llPaymentMethods;
        LinearLayout llPaymentMethods = ViewBindings.findChildViewById(rootView, id);
        if (llPaymentMethods == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The found view is cast to LinearProgressIndicator on assignment. If the id is on another
        // view class, ClassCastException is thrown here.
        id = R.id.progressIndicator;
        LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
        if (progressIndicator == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The wrapper is resolved independently of etAmount. Both must exist in the layout, even
        // though the input normally sits inside the wrapper.
        id = R.id.tilAmount;
        com.google.android.material.textfield.TextInputLayout tilAmount = ViewBindings.findChildViewById(rootView, id);
        if (tilAmount == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tvContributorCount;
        TextView tvContributorCount = ViewBindings.findChildViewById(rootView, id);
        if (tvContributorCount == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tvGiftName;
        TextView tvGiftName = ViewBindings.findChildViewById(rootView, id);
        if (tvGiftName == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tvRemaining;
        TextView tvRemaining = ViewBindings.findChildViewById(rootView, id);
        if (tvRemaining == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The cast fails with ClassCastException if the root view is not a LinearLayout. This can
        // happen even when every child lookup above has succeeded.
        return new DialogContributeBinding((LinearLayout) rootView,
                btnUploadProof, btnViewPlin, btnViewYape, etAmount,
                ivProofPreview, llPaymentMethods, progressIndicator,
                tilAmount, tvContributorCount, tvGiftName, tvRemaining);
    }
}

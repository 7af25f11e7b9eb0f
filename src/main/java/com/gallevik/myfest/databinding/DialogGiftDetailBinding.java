/*
 * Gives typed access to the gift detail dialog, whose root is a MaterialCardView rather than a
 * plain layout. The binding covers eleven child views: the large image and its card, three text
 * labels, a container of action buttons, four MaterialButtons and a close ImageButton. inflate
 * creates the layout and passes the root to bind. bind resolves each id and throws if any is
 * missing, so every field of a built binding is non-null. The binding stores only references, so
 * showing or hiding buttons is done on the views it exposes.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

/**
 * ViewBinding for dialog_gift_detail.xml
 * Binds: ivGiftLarge (ImageView), tvDetailName (TextView), tvDetailPrice (TextView),
 *        tvDetailDescription (TextView), actionButtonsContainer (LinearLayout),
 *        btnDetailContribute (MaterialButton), btnDetailChoose (MaterialButton),
 *        btnDetailPay (MaterialButton), btnViewSupplier (MaterialButton), btnClose (ImageButton)
 */
public final class DialogGiftDetailBinding implements ViewBinding {

    /**
     * The root is a card, so getRoot returns MaterialCardView. bind casts its argument to this
     * type.
     */
    @NonNull
    private final MaterialCardView rootView;

    /**
     * This is a second card, nested inside the root card and found by id. It is separate from the
     * root referenced by getRoot.
     */
    @NonNull
    public final MaterialCardView cardImageLarge;

    @NonNull
    public final TextView tvDetailDescription;

    @NonNull
    public final TextView tvDetailPrice;

    @NonNull
    public final TextView tvDetailName;

    @NonNull
    public final MaterialButton btnViewSupplier;

    @NonNull
    public final MaterialButton btnDetailPay;

    @NonNull
    public final MaterialButton btnDetailChoose;

    @NonNull
    public final MaterialButton btnDetailContribute;

    /**
     * This container is a separate lookup from the buttons. Hiding it does not change the button
     * references, which remain valid.
     */
    @NonNull
    public final LinearLayout actionButtonsContainer;

    @NonNull
    public final ImageButton btnClose;

    @NonNull
    public final ImageView ivGiftLarge;

    /**
     * The arguments after rootView are in alphabetical field order, which matches the call in
     * bind. Four MaterialButtons (btnDetailChoose, btnDetailContribute, btnDetailPay,
     * btnViewSupplier) are adjacent. Reordering them would compile but would attach each field to
     * another button.
     */
    private DialogGiftDetailBinding(
            @NonNull MaterialCardView rootView,
            @NonNull LinearLayout actionButtonsContainer,
            @NonNull ImageButton btnClose,
            @NonNull MaterialButton btnDetailChoose,
            @NonNull MaterialButton btnDetailContribute,
            @NonNull MaterialButton btnDetailPay,
            @NonNull MaterialButton btnViewSupplier,
            @NonNull MaterialCardView cardImageLarge,
            @NonNull ImageView ivGiftLarge,
            @NonNull TextView tvDetailDescription,
            @NonNull TextView tvDetailName,
            @NonNull TextView tvDetailPrice) {
        this.rootView = rootView;
        this.actionButtonsContainer = actionButtonsContainer;
        this.btnClose = btnClose;
        this.btnDetailChoose = btnDetailChoose;
        this.btnDetailContribute = btnDetailContribute;
        this.btnDetailPay = btnDetailPay;
        this.btnViewSupplier = btnViewSupplier;
        this.cardImageLarge = cardImageLarge;
        this.ivGiftLarge = ivGiftLarge;
        this.tvDetailDescription = tvDetailDescription;
        this.tvDetailName = tvDetailName;
        this.tvDetailPrice = tvDetailPrice;
    }

    @NonNull
    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogGiftDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogGiftDetailBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false gives the card layout params suited to that
        // parent without attaching it yet.
        View root = inflater.inflate(R.layout.dialog_gift_detail, parent, false);
        // When this is true, parent must be non-null, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogGiftDetailBinding bind(@NonNull View rootView) {
        int id;

        // Each of the eleven lookups searches below rootView by id and throws NullPointerException
        // naming the missing resource. They run in alphabetical order, so if both btnClose and
        // ivGiftLarge are missing, only btnClose is reported.
        id = R.id.actionButtonsContainer;
        LinearLayout actionButtonsContainer = ViewBindings.findChildViewById(rootView, id);
        if (actionButtonsContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.btnClose;
        ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
        if (btnClose == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.btnDetailChoose;
        MaterialButton btnDetailChoose = ViewBindings.findChildViewById(rootView, id);
        if (btnDetailChoose == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.btnDetailContribute;
        MaterialButton btnDetailContribute = ViewBindings.findChildViewById(rootView, id);
        if (btnDetailContribute == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.btnDetailPay;
        MaterialButton btnDetailPay = ViewBindings.findChildViewById(rootView, id);
        if (btnDetailPay == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.btnViewSupplier;
        MaterialButton btnViewSupplier = ViewBindings.findChildViewById(rootView, id);
        if (btnViewSupplier == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The card is typed as MaterialCardView. If the id is on another view class, the
        // assignment's cast throws ClassCastException.
        id = R.id.cardImageLarge;
        MaterialCardView cardImageLarge = ViewBindings.findChildViewById(rootView, id);
        if (cardImageLarge == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.ivGiftLarge;
        ImageView ivGiftLarge = ViewBindings.findChildViewById(rootView, id);
        if (ivGiftLarge == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tvDetailDescription;
        TextView tvDetailDescription = ViewBindings.findChildViewById(rootView, id);
        if (tvDetailDescription == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tvDetailName;
        TextView tvDetailName = ViewBindings.findChildViewById(rootView, id);
        if (tvDetailName == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tvDetailPrice;
        TextView tvDetailPrice = ViewBindings.findChildViewById(rootView, id);
        if (tvDetailPrice == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // Every child has been found at this point. A root that is not a MaterialCardView still
        // fails here with ClassCastException.
        return new DialogGiftDetailBinding((MaterialCardView) rootView,
                actionButtonsContainer, btnClose, btnDetailChoose, btnDetailContribute,
                btnDetailPay, btnViewSupplier, cardImageLarge, ivGiftLarge,
                tvDetailDescription, tvDetailName, tvDetailPrice);
    }
}

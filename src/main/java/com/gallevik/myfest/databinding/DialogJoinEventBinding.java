/*
 * Gives typed access to the three text inputs of the join-event dialog, which bind finds by id
 * under a LinearLayout root. inflate creates the layout and hands its root to bind. bind throws if
 * any input is missing, so a built binding always has all three. The binding holds references
 * only, so the entered code, name and phone are read from the fields themselves.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * ViewBinding for dialog_join_event.xml
 * Binds: etEventCode (TextInputEditText),
 *        etGuestName (TextInputEditText),
 *        etGuestPhone (TextInputEditText)
 */
public final class DialogJoinEventBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextInputEditText etEventCode;

    @NonNull
    public final TextInputEditText etGuestName;

    @NonNull
    public final TextInputEditText etGuestPhone;

    /**
     * The three parameters share the TextInputEditText type, so the compiler cannot catch a swap.
     * The order here must match the call in bind: event code, then name, then phone.
     */
    private DialogJoinEventBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextInputEditText etEventCode,
            @NonNull TextInputEditText etGuestName,
            @NonNull TextInputEditText etGuestPhone) {
        this.rootView = rootView;
        this.etEventCode = etEventCode;
        this.etGuestName = etGuestName;
        this.etGuestPhone = etGuestPhone;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogJoinEventBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogJoinEventBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only lends layout params. Attachment happens only through addView below,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_join_event, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogJoinEventBinding bind(@NonNull View rootView) {
        int id;

        // The lookups run event code, name, phone. On a null result, each throws with the resource
        // name of the id it just tried.
        id = R.id.etEventCode;
        TextInputEditText etEventCode = ViewBindings.findChildViewById(rootView, id);
        if (etEventCode == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.etGuestName;
        TextInputEditText etGuestName = ViewBindings.findChildViewById(rootView, id);
        if (etGuestName == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.etGuestPhone;
        TextInputEditText etGuestPhone = ViewBindings.findChildViewById(rootView, id);
        if (etGuestPhone == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The root must be a LinearLayout, or the cast throws ClassCastException after all three
        // lookups have succeeded.
        return new DialogJoinEventBinding((LinearLayout) rootView,
                etEventCode, etGuestName, etGuestPhone);
    }
}

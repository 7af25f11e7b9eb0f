/*
 * Gives typed access to the three profile inputs (name, email and phone) of the my-data dialog,
 * all under a LinearLayout root. inflate creates the layout and passes its root to bind. bind can
 * also be used on a view that is already inflated. Any missing input makes bind throw, so a built
 * binding never has a null field.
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
 * ViewBinding for dialog_my_data.xml
 * Binds: etProfileName, etProfileEmail, etProfilePhone (TextInputEditText)
 */
public final class DialogMyDataBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextInputEditText etProfileName;

    @NonNull
    public final TextInputEditText etProfileEmail;

    @NonNull
    public final TextInputEditText etProfilePhone;

    /**
     * The parameters run email, name, phone in alphabetical order, not the field declaration
     * order. All three are TextInputEditText, so a mismatch with the call in bind would compile
     * and bind the wrong field to each input.
     */
    private DialogMyDataBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextInputEditText etProfileEmail,
            @NonNull TextInputEditText etProfileName,
            @NonNull TextInputEditText etProfilePhone) {
        this.rootView = rootView;
        this.etProfileEmail = etProfileEmail;
        this.etProfileName = etProfileName;
        this.etProfilePhone = etProfilePhone;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogMyDataBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogMyDataBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the parent supplies only layout params. When attachToParent is
        // true, the view is added below, and that requires a non-null parent.
        View root = inflater.inflate(R.layout.dialog_my_data, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogMyDataBinding bind(@NonNull View rootView) {
        int id;

        // Email is checked first. If both email and name are absent, the exception names only the
        // email resource.
        id = R.id.etProfileEmail;
        TextInputEditText etProfileEmail = ViewBindings.findChildViewById(rootView, id);
        if (etProfileEmail == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.etProfileName;
        TextInputEditText etProfileName = ViewBindings.findChildViewById(rootView, id);
        if (etProfileName == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.etProfilePhone;
        TextInputEditText etProfilePhone = ViewBindings.findChildViewById(rootView, id);
        if (etProfilePhone == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The arguments follow the constructor's email, name, phone order. A root that is not a
        // LinearLayout throws ClassCastException here.
        return new DialogMyDataBinding((LinearLayout) rootView,
                etProfileEmail, etProfileName, etProfilePhone);
    }
}

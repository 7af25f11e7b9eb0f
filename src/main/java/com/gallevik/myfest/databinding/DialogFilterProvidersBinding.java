/*
 * Gives typed access to the two spinners of the provider filter dialog, which bind finds by id
 * beneath a LinearLayout root. inflate creates the layout and then calls bind. bind throws if
 * either spinner is missing.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;

/**
 * ViewBinding for dialog_filter_providers.xml
 * Binds: spProvince, spDistrict
 */
public final class DialogFilterProvidersBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Spinner spProvince;

    @NonNull
    public final Spinner spDistrict;

    /**
     * The parameters are district first, then province, in alphabetical order. Both are Spinners,
     * so swapping the arguments here or in bind would silently swap the two fields.
     */
    private DialogFilterProvidersBinding(
            @NonNull LinearLayout rootView,
            @NonNull Spinner spDistrict,
            @NonNull Spinner spProvince) {
        this.rootView = rootView;
        this.spDistrict = spDistrict;
        this.spProvince = spProvince;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogFilterProvidersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFilterProvidersBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only for layout params. The view is attached by the addView call
        // below when attachToParent is true, and that call needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_filter_providers, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFilterProvidersBinding bind(@NonNull View rootView) {
        int id;

        // On a missing id, the exception message carries the resource name of the view that was
        // looked up. spDistrict is checked before spProvince.
        id = R.id.spDistrict;
        Spinner spDistrict = ViewBindings.findChildViewById(rootView, id);
        if (spDistrict == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.spProvince;
        Spinner spProvince = ViewBindings.findChildViewById(rootView, id);
        if (spProvince == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The spinners are passed in the constructor's order, district then province. The root
        // must be a LinearLayout or the cast throws.
        return new DialogFilterProvidersBinding((LinearLayout) rootView,
                spDistrict, spProvince);
    }
}

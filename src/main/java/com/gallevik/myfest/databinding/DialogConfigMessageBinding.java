/*
 * Gives typed access to the seven views of the message-configuration dialog: three text inputs, an
 * events spinner, two buttons and a media status label. inflate creates the layout and passes its
 * root to bind. bind can also be called alone on a view that is already inflated. bind resolves
 * every required child by id and throws if any is absent, so each public field of a finished
 * binding refers to a live view in that hierarchy. The binding stores only references, so any
 * text, selection or listener is read from or set on the views themselves.
 */
package com.gallevik.myfest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gallevik.myfest.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * ViewBinding for dialog_config_message.xml
 * Binds: etMessageTemplate, etGreeting, etBody (TextInputEditText),
 *        spinnerEvents (Spinner), btnShareWhatsapp, btnAttachMedia (MaterialButton),
 *        tvMediaStatus (TextView)
 */
public final class DialogConfigMessageBinding implements ViewBinding {

    /**
     * This is the inflated root. getRoot returns it, and it is what a dialog should display. bind
     * casts it to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextInputEditText etMessageTemplate;

    @NonNull
    public final TextInputEditText etGreeting;

    @NonNull
    public final TextInputEditText etBody;

    @NonNull
    public final Spinner spinnerEvents;

    @NonNull
    public final MaterialButton btnShareWhatsapp;

    @NonNull
    public final MaterialButton btnAttachMedia;

    @NonNull
    public final TextView tvMediaStatus;

    /**
     * The parameters are in alphabetical order, and the call at the end of bind matches that
     * order. The three TextInputEditText arguments share a type, so swapping two of them would
     * still compile but would bind the wrong field to each view.
     */
    private DialogConfigMessageBinding(
            @NonNull LinearLayout rootView,
            @NonNull MaterialButton btnAttachMedia,
            @NonNull MaterialButton btnShareWhatsapp,
            @NonNull TextInputEditText etBody,
            @NonNull TextInputEditText etGreeting,
            @NonNull TextInputEditText etMessageTemplate,
            @NonNull Spinner spinnerEvents,
            @NonNull TextView tvMediaStatus) {
        this.rootView = rootView;
        this.btnAttachMedia = btnAttachMedia;
        this.btnShareWhatsapp = btnShareWhatsapp;
        this.etBody = etBody;
        this.etGreeting = etGreeting;
        this.etMessageTemplate = etMessageTemplate;
        this.spinnerEvents = spinnerEvents;
        this.tvMediaStatus = tvMediaStatus;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogConfigMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogConfigMessageBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here. The view is added to the parent solely by
        // the explicit addView below.
        View root = inflater.inflate(R.layout.dialog_config_message, parent, false);
        // This branch requires a non-null parent. The single-argument inflate passes null with
        // false, so it never reaches this branch.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogConfigMessageBinding bind(@NonNull View rootView) {
        int id;

        // findChildViewById is generic, so the assignment casts the found view to the declared
        // type. If the id belongs to a view of another class, this throws ClassCastException
        // rather than the NullPointerException below.
        id = R.id.btnAttachMedia;
        MaterialButton btnAttachMedia = ViewBindings.findChildViewById(rootView, id);
        if (btnAttachMedia == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.btnShareWhatsapp;
        MaterialButton btnShareWhatsapp = ViewBindings.findChildViewById(rootView, id);
        if (btnShareWhatsapp == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.etBody;
        TextInputEditText etBody = ViewBindings.findChildViewById(rootView, id);
        if (etBody == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.etGreeting;
        TextInputEditText etGreeting = ViewBindings.findChildViewById(rootView, id);
        if (etGreeting == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.etMessageTemplate;
        TextInputEditText etMessageTemplate = ViewBindings.findChildViewById(rootView, id);
        if (etMessageTemplate == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The spinner is found only by id. Its adapter and items are not set here, so it stays
        // empty until calling code fills it.
        id = R.id.spinnerEvents;
        Spinner spinnerEvents = ViewBindings.findChildViewById(rootView, id);
        if (spinnerEvents == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tvMediaStatus;
        TextView tvMediaStatus = ViewBindings.findChildViewById(rootView, id);
        if (tvMediaStatus == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The constructor is private, so bind and the inflate overloads that call it are the only
        // ways to obtain an instance.
        return new DialogConfigMessageBinding((LinearLayout) rootView,
                btnAttachMedia, btnShareWhatsapp, etBody, etGreeting,
                etMessageTemplate, spinnerEvents, tvMediaStatus);
    }
}

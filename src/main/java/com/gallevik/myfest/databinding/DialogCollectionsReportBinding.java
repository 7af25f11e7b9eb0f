/*
 * Gives typed access to the views of the collections-report dialog, so calling code needs no id
 * lookups or casts of its own. A caller either uses inflate, which builds the layout and then
 * passes its root to bind, or calls bind directly on a view that is already inflated. bind finds
 * the three required child views by id and throws at once if any is missing, so a binding that
 * exists always holds all of them. The binding keeps only final references and holds no state of
 * its own.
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

/**
 * ViewBinding for dialog_collections_report.xml
 * Binds: rvCollections (RecyclerView), tvTotalGeneral (TextView), tvReportSummary (TextView)
 */
public final class DialogCollectionsReportBinding implements ViewBinding {

    /**
     * This is the layout root. bind casts the view it is given to LinearLayout, so a root of any
     * other type throws ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView rvCollections;

    @NonNull
    public final TextView tvTotalGeneral;

    @NonNull
    public final TextView tvReportSummary;

    private DialogCollectionsReportBinding(
            @NonNull LinearLayout rootView,
            @NonNull RecyclerView rvCollections,
            @NonNull TextView tvReportSummary,
            @NonNull TextView tvTotalGeneral) {
        this.rootView = rootView;
        this.rvCollections = rvCollections;
        this.tvReportSummary = tvReportSummary;
        this.tvTotalGeneral = tvTotalGeneral;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCollectionsReportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCollectionsReportBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed with attachToRoot false. The inflater can then build the root's
        // layout params from the parent without adding the view, so the view is attached once at
        // most, by the step below.
        View root = inflater.inflate(R.layout.dialog_collections_report, parent, false);
        // If attachToParent is true, parent must not be null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCollectionsReportBinding bind(@NonNull View rootView) {
        int id;

        // Each lookup reuses id, so the exception message names the resource that was not found.
        // The lookups run in alphabetical order, so only the first missing view is reported.
        id = R.id.rvCollections;
        RecyclerView rvCollections = ViewBindings.findChildViewById(rootView, id);
        if (rvCollections == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tvReportSummary;
        TextView tvReportSummary = ViewBindings.findChildViewById(rootView, id);
        if (tvReportSummary == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        id = R.id.tvTotalGeneral;
        TextView tvTotalGeneral = ViewBindings.findChildViewById(rootView, id);
        if (tvTotalGeneral == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        return new DialogCollectionsReportBinding((LinearLayout) rootView,
                rvCollections, tvReportSummary, tvTotalGeneral);
    }
}

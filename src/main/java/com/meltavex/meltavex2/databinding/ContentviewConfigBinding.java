/*
 * Binds the configuration layout: a LinearLayout root holding a TextView and a ListView under the
 * platform ids android.R.id.empty and android.R.id.list. Inflation always goes through bind, which
 * requires both children and throws naming the first id it cannot find.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class ContentviewConfigBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds the same object as rootView, exposed under the layout's own name.
     */
    @NonNull
    public final LinearLayout configView;

    @NonNull
    public final TextView empty;

    @NonNull
    public final ListView list;

    private ContentviewConfigBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout configView, @NonNull TextView empty, @NonNull ListView list) {
        this.rootView = rootView;
        this.configView = configView;
        this.empty = empty;
        this.list = list;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentviewConfigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentviewConfigBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach false, the call returns the inflated root itself, which bind needs;
        // attaching happens only in the step below and needs a non-null parent.
        View root = inflater.inflate(R.layout.contentview_config, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentviewConfigBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This cast runs before any lookup, so a root of the wrong type throws
            // ClassCastException rather than the missing-view error.
            LinearLayout configView = (LinearLayout) rootView;

            // Uses the framework id, so the layout must declare @android:id/empty, and a failure
            // message names it as "android:id/empty".
            id = android.R.id.empty;
            TextView empty = (TextView) rootView.findViewById(id);
            if (empty == null) {
                break missingId;
            }

            id = android.R.id.list;
            ListView list = (ListView) rootView.findViewById(id);
            if (list == null) {
                break missingId;
            }

            return new ContentviewConfigBinding((LinearLayout) rootView, configView, empty, list);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the home container layout, a LinearLayout root with one required ImageView. bind finds
 * that image by id and throws naming iv_home_emptystate if it is absent. Both inflate overloads
 * end in bind.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

/**
 * Home main container view
 */
public final class ContentviewHomeContainerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Always non-null in a built instance, because bind throws before construction when the lookup
     * fails.
     */
    @NonNull
    public final ImageView ivHomeEmptystate;

    private ContentviewHomeContainerBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivHomeEmptystate) {
        this.rootView = rootView;
        this.ivHomeEmptystate = ivHomeEmptystate;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentviewHomeContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentviewHomeContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so bind receives the layout root and not the parent; attaching happens
        // below and needs a non-null parent.
        View root = inflater.inflate(R.layout.contentview_home_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentviewHomeContainerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_home_emptystate;
            ImageView ivHomeEmptystate = (ImageView) rootView.findViewById(id);
            if (ivHomeEmptystate == null) {
                break missingId;
            }

            // The root cast happens only after the image is found, so a wrong root type shows as
            // ClassCastException.
            return new ContentviewHomeContainerBinding((LinearLayout) rootView, ivHomeEmptystate);
        }
        // Reached only through the break, so id always equals R.id.iv_home_emptystate here.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

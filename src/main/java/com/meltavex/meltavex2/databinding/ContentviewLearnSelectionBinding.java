/*
 * Binds the learning-selection layout: a ConstraintLayout root, held both privately and as
 * mainContent, with a material TabLayout and a ViewPager. bind checks tabs first and then
 * view_pager, throwing with the full name of the first id that is missing. The inflate overloads
 * create the tree and optionally attach it, then delegate to bind.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.meltavex.meltavex2.R;
import com.google.android.material.tabs.TabLayout;

public final class ContentviewLearnSelectionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Holds the same object as rootView, since bind takes it from the cast root.
     */
    @NonNull
    public final ConstraintLayout mainContent;

    @NonNull
    public final TabLayout tabs;

    @NonNull
    public final ViewPager viewPager;

    private ContentviewLearnSelectionBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout mainContent, @NonNull TabLayout tabs,
            @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.mainContent = mainContent;
        this.tabs = tabs;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentviewLearnSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentviewLearnSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so the returned view is the layout root, which bind casts; the separate
        // attach below needs a non-null parent.
        View root = inflater.inflate(R.layout.contentview_learn_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentviewLearnSelectionBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This runs before any id is set, so a root of the wrong type throws
            // ClassCastException and never reaches the missing-view message.
            ConstraintLayout mainContent = (ConstraintLayout) rootView;

            id = R.id.tabs;
            TabLayout tabs = (TabLayout) rootView.findViewById(id);
            if (tabs == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager viewPager = (ViewPager) rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // The second root cast cannot fail once the first one succeeded, since both cast the
            // same object.
            return new ContentviewLearnSelectionBinding((ConstraintLayout) rootView, mainContent,
                    tabs, viewPager);
        }
        // id holds tabs or view_pager, whichever lookup returned null first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

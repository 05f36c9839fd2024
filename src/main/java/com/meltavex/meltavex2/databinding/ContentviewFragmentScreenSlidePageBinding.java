/*
 * Binds the slide-page layout: a CoordinatorLayout root with a LinearLayout, a
 * FloatingActionButton from the com.github.clans.fab library and a ScrollableWebView nested in
 * BYFilecardFragment. bind resolves the three children in the order content, fab_edit,
 * fragment_info_webview and throws at the first one missing, naming it. Only if all three are
 * found is the root cast and the holder built, so every field of a returned instance is non-null.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.BYFilecardFragment;
import com.github.clans.fab.FloatingActionButton;

public final class ContentviewFragmentScreenSlidePageBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final LinearLayout content;

    @NonNull
    public final FloatingActionButton fabEdit;

    /**
     * Typed as the nested class, so the layout must place that class or a subclass under this id,
     * or the cast in bind throws ClassCastException.
     */
    @NonNull
    public final BYFilecardFragment.ScrollableWebView fragmentInfoWebview;

    private ContentviewFragmentScreenSlidePageBinding(@NonNull CoordinatorLayout rootView,
            @NonNull LinearLayout content, @NonNull FloatingActionButton fabEdit,
            @NonNull BYFilecardFragment.ScrollableWebView fragmentInfoWebview) {
        this.rootView = rootView;
        this.content = content;
        this.fabEdit = fabEdit;
        this.fragmentInfoWebview = fragmentInfoWebview;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentviewFragmentScreenSlidePageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentviewFragmentScreenSlidePageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false so the returned view is the layout root; the optional attach below needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.contentview_fragment_screen_slide_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentviewFragmentScreenSlidePageBinding bind(@NonNull View rootView) {
        // Each lookup first stores its id here, so after a break the id is the one that returned
        // null.
        int id;
        missingId: {
            id = R.id.content;
            LinearLayout content = (LinearLayout) rootView.findViewById(id);
            if (content == null) {
                break missingId;
            }

            id = R.id.fab_edit;
            FloatingActionButton fabEdit = (FloatingActionButton) rootView.findViewById(id);
            if (fabEdit == null) {
                break missingId;
            }

            id = R.id.fragment_info_webview;
            // A view that exists under this id but has another type throws ClassCastException here
            // instead of the missing-view error.
            BYFilecardFragment.ScrollableWebView fragmentInfoWebview =
                    (BYFilecardFragment.ScrollableWebView) rootView.findViewById(id);
            if (fragmentInfoWebview == null) {
                break missingId;
            }

            // The root is cast to CoordinatorLayout only at this point, after every child lookup
            // has succeeded.
            return new ContentviewFragmentScreenSlidePageBinding((CoordinatorLayout) rootView,
                    content, fabEdit, fragmentInfoWebview);
        }
        // Gives the full name, for example "com.meltavex.meltavex2:id/fab_edit".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

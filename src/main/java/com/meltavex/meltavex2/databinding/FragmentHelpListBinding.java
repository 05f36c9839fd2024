/*
 * Wraps the help list layout, whose inflated root is a RecyclerView. bind casts that root once and
 * stores the same object in both rootView and helpRecycler, so getRoot and helpRecycler return one
 * view.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

/**
 * View binding for fragment_help_list, whose root is the list itself.
 */
public final class FragmentHelpListBinding implements ViewBinding {

    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView helpRecycler;

    private FragmentHelpListBinding(@NonNull final RecyclerView rootView, @NonNull final RecyclerView helpRecycler) {
        this.rootView = rootView;
        this.helpRecycler = helpRecycler;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHelpListBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHelpListBinding inflate(@NonNull final LayoutInflater inflater
            , @Nullable final ViewGroup parent
            , final boolean attachToParent
    ) {
        // Inflates with attach false, so parent only supplies layout params; the root is then
        // added by hand when attachToParent is true, which requires a non-null parent.
        final View root = inflater.inflate(R.layout.fragment_help_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHelpListBinding bind(@NonNull final View rootView) {
        // Checked explicitly because no child lookup would fail first; a root that is not a
        // RecyclerView fails the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        final RecyclerView helpRecycler = (RecyclerView) rootView;
        return new FragmentHelpListBinding(helpRecycler, helpRecycler);
    }
}

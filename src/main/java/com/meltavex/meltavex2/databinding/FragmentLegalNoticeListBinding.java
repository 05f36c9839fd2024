/*
 * Wraps the legal notice list layout, whose inflated root is a RecyclerView. bind casts that root
 * once and stores the same object in rootView and legalNoticeRecycler, so getRoot and the public
 * field return one view.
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
 * View binding for fragment_legal_notice_list, whose root is the list itself.
 */
public final class FragmentLegalNoticeListBinding implements ViewBinding {

    @NonNull
    private final RecyclerView rootView;

    @NonNull
    public final RecyclerView legalNoticeRecycler;

    private FragmentLegalNoticeListBinding(@NonNull final RecyclerView rootView, @NonNull final RecyclerView legalNoticeRecycler) {
        this.rootView = rootView;
        this.legalNoticeRecycler = legalNoticeRecycler;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLegalNoticeListBinding inflate(@NonNull final LayoutInflater inflater) {
        // No parent and no attach, so the caller gets a detached list to add itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLegalNoticeListBinding inflate(@NonNull final LayoutInflater inflater
            , @Nullable final ViewGroup parent
            , final boolean attachToParent
    ) {
        // Inflates with attach false, so parent only supplies layout params; the root is added by
        // hand below when asked, which requires a non-null parent.
        final View root = inflater.inflate(R.layout.fragment_legal_notice_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLegalNoticeListBinding bind(@NonNull final View rootView) {
        // Checked explicitly because no child lookup would fail first; a root that is not a
        // RecyclerView fails the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        final RecyclerView legalNoticeRecycler = (RecyclerView) rootView;
        return new FragmentLegalNoticeListBinding(legalNoticeRecycler, legalNoticeRecycler);
    }
}

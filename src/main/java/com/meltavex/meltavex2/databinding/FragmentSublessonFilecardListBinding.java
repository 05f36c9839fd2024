/*
 * Declares the view fields and static factories for the sublesson and file card list screen, and
 * leaves the binding logic to a subclass. Every inflate and bind variant ends in
 * ViewDataBinding.inflateInternal or bind with the fragment_sublesson_filecard_list layout. The
 * overloads without a component pass DataBindingUtil's default component, and the ones that take a
 * component are deprecated. The view model lives in mShareViewModel, which the subclass writes in
 * setShareViewModel and getShareViewModel returns unchanged.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.framework.ShareViewModel;

public abstract class FragmentSublessonFilecardListBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout constraintSublesson;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView dataListView;
    @NonNull
    public final android.widget.TextView emptyDataHead;
    @NonNull
    public final android.widget.TextView emptyDataSub;
    @NonNull
    public final com.google.android.material.floatingactionbutton.FloatingActionButton floatingActionButtonSublesson;
    @NonNull
    public final com.facebook.shimmer.ShimmerFrameLayout shimmerFrameLayoutSublessonFilecard;
    /**
     * The sort controls come from an included layout, so they are held as their own binding rather
     * than as a view.
     */
    @NonNull
    public final com.meltavex.meltavex2.databinding.SortLayoutBinding sortSublesson;
    @NonNull
    public final android.widget.LinearLayout sublessonFilecardShimmerLinearLayout;
    /**
     * Written by the subclass's setShareViewModel, which also reports the change to property
     * listeners.
     */
    @Bindable
    protected ShareViewModel mShareViewModel;

    /**
     * _localFieldCount tells the base class how many observable slots the subclass will watch.
     */
    protected FragmentSublessonFilecardListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout constraintSublesson
        , androidx.recyclerview.widget.RecyclerView dataListView
        , android.widget.TextView emptyDataHead
        , android.widget.TextView emptyDataSub
        , com.google.android.material.floatingactionbutton.FloatingActionButton floatingActionButtonSublesson
        , com.facebook.shimmer.ShimmerFrameLayout shimmerFrameLayoutSublessonFilecard
        , com.meltavex.meltavex2.databinding.SortLayoutBinding sortSublesson
        , android.widget.LinearLayout sublessonFilecardShimmerLinearLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.constraintSublesson = constraintSublesson;
        this.dataListView = dataListView;
        this.emptyDataHead = emptyDataHead;
        this.emptyDataSub = emptyDataSub;
        this.floatingActionButtonSublesson = floatingActionButtonSublesson;
        this.shimmerFrameLayoutSublessonFilecard = shimmerFrameLayoutSublessonFilecard;
        this.sortSublesson = sortSublesson;
        // Registers the included sort binding as contained in this one, so that its rebind
        // requests are routed through this binding.
        setContainedBinding(this.sortSublesson);
        this.sublessonFilecardShimmerLinearLayout = sublessonFilecardShimmerLinearLayout;
    }
    /**
     * The subclass stores the value, marks it dirty and schedules a rebind.
     */
    public abstract void setShareViewModel(@Nullable ShareViewModel shareViewModel);
    @Nullable
    public ShareViewModel getShareViewModel() {
        return mShareViewModel;
    }
    @NonNull
    public static FragmentSublessonFilecardListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component set through DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentSublessonFilecardListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentSublessonFilecardListBinding>inflateInternal(inflater, R.layout.fragment_sublesson_filecard_list, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentSublessonFilecardListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentSublessonFilecardListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentSublessonFilecardListBinding>inflateInternal(inflater, R.layout.fragment_sublesson_filecard_list, null, false, component);
    }
    @NonNull
    public static FragmentSublessonFilecardListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentSublessonFilecardListBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks the binding up by layout id through the base class and narrows the result to this
        // type.
        return (FragmentSublessonFilecardListBinding)bind(component, view, R.layout.fragment_sublesson_filecard_list);
    }
}

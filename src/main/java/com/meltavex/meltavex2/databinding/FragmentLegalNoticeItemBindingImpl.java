/*
 * Binds a list row whose title TextView shows the entry's title and whose root LinearLayout passes
 * a tap, with the current entry, to a click listener. setClickListener and setEntry each set a bit
 * in mDirtyFlags and request a rebind. executeBindings consumes those bits and refreshes only what
 * changed. The single click callback is built once and reads the listener and entry when tapped,
 * so it is attached only on a full invalidation.
 */
package com.meltavex.meltavex2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("unchecked")
public class FragmentLegalNoticeItemBindingImpl extends FragmentLegalNoticeItemBinding implements com.meltavex.meltavex2.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @Nullable
    private final android.view.View.OnClickListener clickCallback;
    
    /**
     * Bit 0x1 is the click listener, 0x2 the entry and 0x4 a full invalidation. The value -1 keeps
     * every bit set until the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public FragmentLegalNoticeItemBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 of the two-slot array is the root LinearLayout and slot 1 the title TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentLegalNoticeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // listeners
        clickCallback = new com.meltavex.meltavex2.generated.callback.OnClickListener(this, 1);
        // Sets 0x4 so the first pass attaches the click callback and writes the title.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit counts as pending, including the listener bit 0x1 on its own.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setClickListener((com.meltavex.meltavex2.ui.legals.BYLegalNoticeClickListener) variable);
        }
        else if (4 == variableId) {
            setEntry((com.meltavex.meltavex2.ui.legals.BYLegalNoticeViewModel.Item) variable);
        }
        else {
            // Ids other than 3 and 4 are not part of this layout, so the method returns false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(@Nullable com.meltavex.meltavex2.ui.legals.BYLegalNoticeClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        // The tap callback reads mClickListener when it fires, so the new listener works even
        // though executeBindings updates no view for bit 0x1.
        super.requestRebind();
    }
    @Override
    public void setEntry(@Nullable com.meltavex.meltavex2.ui.legals.BYLegalNoticeViewModel.Item Entry) {
        this.mEntry = Entry;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.meltavex.meltavex2.ui.legals.BYLegalNoticeClickListener clickListener = mClickListener;
        com.meltavex.meltavex2.ui.legals.BYLegalNoticeViewModel.Item entry = mEntry;
        java.lang.String entryTitle = null;

        // Mask 0x6 means a new entry or a full invalidation. A null entry sets the title to null
        // text.
        if ((dirtyFlags & 0x6L) != 0) {
                if (entry != null) {
                    // read entry.title
                    entryTitle = entry.getTitle();
                }
        }
        // The callback is attached once per full invalidation and reused after that.
        if ((dirtyFlags & 0x4L) != 0) {
            this.rootLayout.setOnClickListener(clickCallback);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, entryTitle);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // clickListener
        com.meltavex.meltavex2.ui.legals.BYLegalNoticeClickListener mClickListener = this.mClickListener;
        // entry
        com.meltavex.meltavex2.ui.legals.BYLegalNoticeViewModel.Item mEntry = this.mEntry;
        // clickListener != null
        boolean mClickListenerJavaLangObjectNull = false;

        mClickListenerJavaLangObjectNull = (mClickListener) != (null);
        // With no listener set the tap is dropped; otherwise the listener gets mEntry as it is at
        // tap time, possibly null.
        if (mClickListenerJavaLangObjectNull) {
            mClickListener.onClick(mEntry);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so nothing can change here.
        return false;
    }
}

/*
 * Concrete card preview binding: the constructor maps the layout's views into slots, passes the
 * three named ones to the base class, and starts with a full rebind request. Setting the share
 * view model sets bit 0x1, notifies property 9 and requests a rebind. executeBindings takes and
 * clears the flags under the instance lock. No field is observed, so onFieldChange never asks for
 * a rebind.
 */
package com.meltavex.meltavex2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltavex.meltavex2.R;

/**
 * The card preview pane: the fragment fills the pager from the view model itself, so no expression is bound.
 */
public class FragmentFilecardPreviewBindingImpl extends FragmentFilecardPreviewBinding {

    /**
     * No included layouts, so mapBindings resolves ids only within this tree.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 3 hold the named views; slot 0 is the root, which is why mapBindings is asked
        // for 4 entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.floating_action_button_preview, 1);
        sViewsWithIds.put(R.id.tabLayout, 2);
        sViewsWithIds.put(R.id.viewPagerFilecardPreview, 3);
    }

    /**
     * Kept so its tag can be cleared in the constructor.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /** One bit a variable, then 0x2 for a full rebind. */
    private long mDirtyFlags = -1L;

    public FragmentFilecardPreviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills an array of 4: the root at index 0 and each id
        // in sViewsWithIds at its slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentFilecardPreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields: nothing in this layout is observed.
        super(bindingComponent, root, 0
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[1]
            , (com.google.android.material.tabs.TabLayout) bindings[2]
            , (androidx.viewpager2.widget.ViewPager2) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's plain tag; setRootTag then ties the root to this binding so bind can
        // find it again.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts dirty so the first pending-bindings pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: a full rebind covers every variable, so earlier bits
                // are not needed.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings first clears the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // 9 is the only id this binding accepts; any other id returns false so the caller knows it
        // was not applied. A value of the wrong type for id 9 throws ClassCastException.
        if (9 == variableId) {
            setShareViewModel((com.meltavex.meltavex2.features.catalog.framework.ShareViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setShareViewModel(@Nullable com.meltavex.meltavex2.features.catalog.framework.ShareViewModel ShareViewModel) {
        // The field is written outside the lock; only the flag update is synchronized.
        this.mShareViewModel = ShareViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers are notified under the same id 9 before the rebind is scheduled.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change can report that a rebind is needed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and resetting under the lock means a setter that runs concurrently sets fresh
        // bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}

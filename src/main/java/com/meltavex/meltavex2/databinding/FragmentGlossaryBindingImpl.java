/*
 * Concrete glossary binding: the constructor resolves the root and six child views in one pass
 * over the inflated tree, hands them to the base class and requests an initial rebind. A single
 * dirty flag is the only state. invalidateAll sets it, hasPendingBindings reports it and
 * executeBindings clears it, each inside a block synchronized on this binding.
 */
package com.meltavex.meltavex2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;

/**
 * Declares no variables and observes nothing, so a rebind only clears the dirty flag.
 */
public class FragmentGlossaryBindingImpl extends FragmentGlossaryBinding  {

    /**
     * No included layouts, so ids are resolved only within this tree.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.divider, 1);
        sViewsWithIds.put(R.id.glossaryRecyclerView, 2);
        sViewsWithIds.put(R.id.searchGlossary, 3);
        sViewsWithIds.put(R.id.shimmerLayout, 4);
        sViewsWithIds.put(R.id.toggleButtonGroup, 5);
        sViewsWithIds.put(R.id.tvNoSearchResults, 6);
    }

    public FragmentGlossaryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size, 7, is one past the highest slot in sViewsWithIds, which is 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentGlossaryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The sliding pane is the root, so it is taken from slot 0 and not from an id entry.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.appcompat.widget.SearchView) bindings[3]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[4]
            , (androidx.slidingpanelayout.widget.SlidingPaneLayout) bindings[0]
            , (com.google.android.material.button.MaterialButtonToggleGroup) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the root's plain tag; setRootTag then ties the root to this binding.
        this.slidingPaneLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first pending-bindings pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value means a rebind is pending; 0x1 is the only bit used.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from the all-ones initial value until executeBindings first runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is no expression to evaluate, so only the flag is reset.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

/*
 * Drives the visibility of the sublesson and file card list screen from two LiveData values in a
 * ShareViewModel: a loading flag and the combined list. setShareViewModel, invalidateAll and
 * changes reported for the two LiveData slots or the included sort binding each set bits in
 * mDirtyFlags under the object lock. executeBindings takes those bits, re-registers the observed
 * LiveData and reads their values. It then shows or hides the shimmer, the sort bar, the list and
 * the empty-state texts. The included sort binding is invalidated, checked, given the lifecycle
 * owner and executed along with this one.
 */
package com.meltavex.meltavex2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MediatorLiveData;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.framework.ShareViewModel;

import java.util.List;

public class FragmentSublessonFilecardListBindingImpl extends FragmentSublessonFilecardListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight binding slots; the root in slot 0 contains one sort_layout include placed in slot
        // 5, which the constructor reads as a SortLayoutBinding.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"sort_layout"},
            new int[] {5},
            new int[] {com.meltavex.meltavex2.R.layout.sort_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        // Puts these two views into slots 7 and 6; the constructor reads slot 7 as the floating
        // action button and slot 6 as the shimmer's inner layout, and neither has bound
        // expressions.
        sViewsWithIds.put(2131362176, 7);
        sViewsWithIds.put(R.id.sublessonFilecardShimmerLinearLayout, 6);
    }

    public FragmentSublessonFilecardListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentSublessonFilecardListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local slots: 0 watches the loading LiveData, 1 the list LiveData and 2 the
        // included sort binding, matching the cases in onFieldChange.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[7]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[1]
            , (com.meltavex.meltavex2.databinding.SortLayoutBinding) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            );
        this.constraintSublesson.setTag(null);
        this.dataListView.setTag(null);
        this.emptyDataHead.setTag(null);
        this.emptyDataSub.setTag(null);
        this.shimmerFrameLayoutSublessonFilecard.setTag(null);
        setRootTag(root);
        // With no view model yet the loading flag unboxes to false and the list counts as
        // non-empty, so the first pass shows the list and sort bar and hides the shimmer and empty
        // texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 is in every mask that executeBindings tests (0x1b, 0x19, 0x1a), so it
                // forces every view update.
                mDirtyFlags = 0x10L;
        }
        // Also invalidates the included sort layout so its bindings run again when
        // executeBindingsOn is called.
        sortSublesson.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included sort binding also counts as pending here.
        if (sortSublesson.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 9 is handled; other ids return false and change nothing.
        if (9 == variableId) {
            setShareViewModel((com.meltavex.meltavex2.features.catalog.framework.ShareViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShareViewModel(@Nullable com.meltavex.meltavex2.features.catalog.framework.ShareViewModel ShareViewModel) {
        this.mShareViewModel = ShareViewModel;
        synchronized(this) {
            // Bit 0x8 is in all three masks, so a new view model re-registers both LiveData and
            // updates every view.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on to the included binding so both observe LiveData under the same
        // lifecycle.
        sortSublesson.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration or to the contained
        // binding: 0 the loading flag, 1 the list, 2 the sort binding. Returning true asks the
        // base class for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeShareViewModelDataIsLoading((androidx.lifecycle.MediatorLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeShareViewModelSublessonsAndFilecards((androidx.lifecycle.MediatorLiveData<java.util.List<java.lang.Object>>) object, fieldId);
            case 2 :
                return onChangeSortSublesson((com.meltavex.meltavex2.databinding.SortLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShareViewModelDataIsLoading(androidx.lifecycle.MediatorLiveData<java.lang.Boolean> ShareViewModelDataIsLoading, int fieldId) {
        // Only fieldId 0 sets bit 0x1, which belongs to masks 0x1b and 0x19; any other fieldId is
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShareViewModelSublessonsAndFilecards(androidx.lifecycle.MediatorLiveData<java.util.List<java.lang.Object>> ShareViewModelSublessonsAndFilecards, int fieldId) {
        // Bit 0x2 belongs to masks 0x1b and 0x1a, so a list change updates the list, the empty
        // texts and the sort bar but not the shimmer.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSortSublesson(com.meltavex.meltavex2.databinding.SortLayoutBinding SortSublesson, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 is in none of the masks executeBindings tests, so this changes no
                    // view here; the sort binding's own updates still run through
                    // executeBindingsOn.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Executes pending bindings.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock, so changes that arrive during the pass
            // start a new pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean shareViewModelDataIsLoadingGetValue = null;
        List<Object> shareViewModelSublessonsAndFilecardsGetValue = null;
        boolean shareViewModelDataIsLoadingSafeUnbox = false;
        boolean shareViewModelSublessonsAndFilecardsGetValueIsEmpty = false;
        int shimmerFrameLayoutVisibility = 0;
        int sortSublessonVisibility = 0;
        boolean dataIsLoadingOrEmpty = false;
        int dataListViewVisibility = 0;
        boolean emptyAndNotLoading = false;
        int emptyDataVisibility = 0;
        ShareViewModel shareViewModel = mShareViewModel;
        MediatorLiveData<Boolean> shareViewModelDataIsLoading = null;
        MediatorLiveData<List<Object>> shareViewModelSublessonsAndFilecards = null;

        // Mask 0x1b covers every bit except the sort binding's 0x4.
        if ((dirtyFlags & 0x1bL) != 0) {

                if (shareViewModel != null) {
                    shareViewModelDataIsLoading = shareViewModel.getDataIsLoading();
                    shareViewModelSublessonsAndFilecards = shareViewModel.getSublessonsAndFilecards();
                }
                // Points each slot at the LiveData the current view model returns, or at null when
                // there is none, so later value changes reach onFieldChange.
                updateLiveDataRegistration(0, shareViewModelDataIsLoading);
                updateLiveDataRegistration(1, shareViewModelSublessonsAndFilecards);

                if (shareViewModelDataIsLoading != null) {
                    shareViewModelDataIsLoadingGetValue = shareViewModelDataIsLoading.getValue();
                }
                if (shareViewModelSublessonsAndFilecards != null) {
                    shareViewModelSublessonsAndFilecardsGetValue = shareViewModelSublessonsAndFilecards.getValue();
                }

                // safeUnbox turns a null loading value into false.
                shareViewModelDataIsLoadingSafeUnbox = ViewDataBinding.safeUnbox(shareViewModelDataIsLoadingGetValue);
            // These bits record which way each test went; the one read later is 0x1000, set for an
            // empty list, which gates the emptyAndNotLoading step.
            if((dirtyFlags & 0x1bL) != 0) {
                if(shareViewModelDataIsLoadingSafeUnbox) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x19L) != 0) {
                if(shareViewModelDataIsLoadingSafeUnbox) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }

                // A null list value counts as not empty, so it leads to the list and sort bar
                // being shown rather than the empty state.
                if(shareViewModelSublessonsAndFilecardsGetValue != null) {
                    shareViewModelSublessonsAndFilecardsGetValueIsEmpty = shareViewModelSublessonsAndFilecardsGetValue.isEmpty();
                }
            if((dirtyFlags & 0x1aL) != 0) {
                if(shareViewModelSublessonsAndFilecardsGetValueIsEmpty) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x1bL) != 0) {
                if(shareViewModelSublessonsAndFilecardsGetValueIsEmpty) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

            // the shimmer is only shown while loading
            if((dirtyFlags & 0x19L) != 0) {
                shimmerFrameLayoutVisibility = ((!shareViewModelDataIsLoadingSafeUnbox) ? (View.GONE) : (View.VISIBLE));
            }
            if((dirtyFlags & 0x1aL) != 0) {
                // The sort bar is hidden only when the list is empty.
                sortSublessonVisibility = ((shareViewModelSublessonsAndFilecardsGetValueIsEmpty) ? (View.GONE) : (View.VISIBLE));
            }
        }

        if ((dirtyFlags & 0x1bL) != 0) {

                // Example: loading false with three items gives false, so the list is VISIBLE;
                // loading true or an empty list hides it.
                dataIsLoadingOrEmpty = ((shareViewModelDataIsLoadingSafeUnbox) || (shareViewModelSublessonsAndFilecardsGetValueIsEmpty));
            if((dirtyFlags & 0x1bL) != 0) {
                if(dataIsLoadingOrEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                dataListViewVisibility = ((dataIsLoadingOrEmpty) ? (View.GONE) : (View.VISIBLE));
        }

        if ((dirtyFlags & 0x1000L) != 0) {

                // Computed only for an empty list; for a non-empty one the next step yields false
                // anyway.
                emptyAndNotLoading = !shareViewModelDataIsLoadingSafeUnbox;
        }
        // the empty state is shown only for an empty list that is no longer loading
        if ((dirtyFlags & 0x1bL) != 0) {

                // Example: an empty list with loading true gives false, hiding both empty texts
                // while the shimmer shows; the same list with loading false shows them.
                emptyAndNotLoading = ((shareViewModelSublessonsAndFilecardsGetValueIsEmpty) ? (emptyAndNotLoading) : (false));
            if((dirtyFlags & 0x1bL) != 0) {
                if(emptyAndNotLoading) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
                emptyDataVisibility = ((emptyAndNotLoading) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x1bL) != 0) {

            // The list and both empty texts depend on both values, so they share the full mask.
            this.dataListView.setVisibility(dataListViewVisibility);
            this.emptyDataHead.setVisibility(emptyDataVisibility);
            this.emptyDataSub.setVisibility(emptyDataVisibility);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The shimmer changes only on a loading change, a new view model or a full
            // invalidation.
            this.shimmerFrameLayoutSublessonFilecard.setVisibility(shimmerFrameLayoutVisibility);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // The sort bar's visibility is set on the root view of the included layout.
            this.sortSublesson.getRoot().setVisibility(sortSublessonVisibility);
        }
        // Runs the included sort binding's pending work after this binding's own updates.
        executeBindingsOn(sortSublesson);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

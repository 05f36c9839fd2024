/*
 * Keeps the category list screen's visibility in step with its CategoryViewModel. Setting the view
 * model, or a change in either observed LiveData, sets dirty bits. executeBindings then
 * re-registers both LiveData, reads their current values and switches the shimmer, the list, the
 * empty texts and the sort row together. The included sort layout is a child binding, so
 * invalidation, pending checks, the lifecycle owner and execution are all forwarded to it.
 */
package com.meltavex.meltavex2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * fragment_category_list bound to a CategoryViewModel, like the lesson list: the shimmer shows while
 * dataIsLoading, the list while not loading and not empty, the empty texts and the hidden sort row
 * when categoriesDataBinding is empty (a null list counts as not empty).
 */
@SuppressWarnings("unchecked")
public class FragmentCategoryListBindingImpl extends FragmentCategoryListBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight slots; the sort_layout include at the root fills slot 5.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0,
            new String[] {"sort_layout"},
            new int[] {5},
            new int[] {com.meltavex.meltavex2.R.layout.sort_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        // These views have ids but no binding expressions. They take slots 6 and 7, after the
        // root, the four bound views and the include.
        sViewsWithIds.put(com.meltavex.meltavex2.R.id.categoryShimmerLinearLayout, 6);
        sViewsWithIds.put(com.meltavex.meltavex2.R.id.floating_action_button_category, 7);
    }

    /** Bits 0x1 sort layout, 0x2 dataIsLoading, 0x4 category list, 0x8 view model, 0x10 full invalidation. */
    private long mDirtyFlags = -1L;

    public FragmentCategoryListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentCategoryListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed fields: 0 the sort layout, 1 dataIsLoading, 2 categoriesDataBinding.
        super(bindingComponent, root, 3
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[7]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[1]
            , (com.meltavex.meltavex2.databinding.SortLayoutBinding) bindings[5]
            );
        this.categoriesListView.setTag(null);
        this.constraintCategegory.setTag(null);
        this.emptyCategoryHead.setTag(null);
        this.emptyCategorySub.setTag(null);
        this.shimmerFrameLayoutCategory.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        // The child binding keeps its own flags, so a full invalidation has to reach it too.
        sortCategory.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work still pending in the sort layout counts as pending here, because this binding is
        // the one that executes it.
        return sortCategory.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Variable id 2 goes to setCategoryViewModel. Any other id is reported as not consumed.
        if (2 == variableId) {
            setCategoryViewModel((com.meltavex.meltavex2.features.catalog.framework.CategoryViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setCategoryViewModel(@Nullable com.meltavex.meltavex2.features.catalog.framework.CategoryViewModel CategoryViewModel) {
        this.mCategoryViewModel = CategoryViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Notifies anything observing this binding of the property change. requestRebind then
        // schedules the pass that reads the new model.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The include gets the same owner, so any LiveData bound inside it is observed on this
        // screen's lifecycle.
        sortCategory.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only whole-value changes (fieldId 0) of the three local fields count. Local field n sets
        // bit 1 << n, so a categoriesDataBinding update (field 2) sets 0x4.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 2) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.meltavex.meltavex2.features.catalog.framework.CategoryViewModel categoryViewModel = mCategoryViewModel;
        // 0x1e covers dataIsLoading, the list, the view model and full invalidation, but not 0x1.
        // A change that only sets 0x1 skips this block and reaches the sort layout only through
        // executeBindingsOn.
        if ((dirtyFlags & 0x1eL) != 0) {
            androidx.lifecycle.LiveData<java.lang.Boolean> dataIsLoading = categoryViewModel != null ? categoryViewModel.getDataIsLoading() : null;
            androidx.lifecycle.MutableLiveData<java.util.List<com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel>> categories =
                categoryViewModel != null ? categoryViewModel.getCategoriesDataBinding() : null;
            // Registering again on every pass moves observation to the current model's LiveData.
            // With a null model, null is passed, which drops both registrations.
            updateLiveDataRegistration(1, dataIsLoading);
            updateLiveDataRegistration(2, categories);
            // safeUnbox turns a null or unset value into false, so the shimmer stays hidden until
            // loading is reported true.
            boolean loading = androidx.databinding.ViewDataBinding.safeUnbox(dataIsLoading != null ? dataIsLoading.getValue() : null);
            java.util.List<com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel> list = categories != null ? categories.getValue() : null;
            boolean empty = list != null && list.isEmpty();

            // Example: with loading false and an empty list, the shimmer and list are GONE, both
            // empty texts are VISIBLE and the sort row is GONE. With loading true and a non-empty
            // list, the shimmer is VISIBLE and the list is GONE.
            this.shimmerFrameLayoutCategory.setVisibility(loading ? View.VISIBLE : View.GONE);
            this.categoriesListView.setVisibility(loading || empty ? View.GONE : View.VISIBLE);
            this.emptyCategoryHead.setVisibility(empty ? View.VISIBLE : View.GONE);
            this.emptyCategorySub.setVisibility(empty ? View.VISIBLE : View.GONE);
            this.sortCategory.getRoot().setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        // Runs the include's pending bindings on every pass, whether or not this block ran.
        executeBindingsOn(sortCategory);
    }
}

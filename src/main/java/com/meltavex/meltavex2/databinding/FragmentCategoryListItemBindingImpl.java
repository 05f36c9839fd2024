/*
 * Fills a category row from its BYCategoryDataModel. setCategory stores the model and sets bit
 * 0x1, and the next executeBindings pass reads the name, the selection and the lesson count, then
 * writes them to the views. Slots 1 to 4 hold the views written by that pass. interactionContainer
 * and itemMenu are only looked up by id.
 */
package com.meltavex.meltavex2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltavex.meltavex2.R;

/**
 * Binds one BYCategoryDataModel to a category row: its name, its lesson count and its selection tick.
 */
public class FragmentCategoryListItemBindingImpl extends FragmentCategoryListItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only views without binding expressions are listed here. They take slots 5 and 6 of the 7
        // that mapBindings fills.
        sViewsWithIds.put(R.id.interactionContainer, 5);
        sViewsWithIds.put(R.id.itemMenu, 6);
    }

    /** One bit a variable, then 0x2 for a full rebind. */
    private long mDirtyFlags = -1L;

    public FragmentCategoryListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentCategoryListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields: a change inside the model does not trigger a rebind, only a new
        // setCategory call does.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            );
        this.categoryListitemBottomTextview.setTag(null);
        this.categoryListItemContentView.setTag(null);
        this.categoryListitemTopTextview.setTag(null);
        this.checkboxCategory.setTag(null);
        this.itemIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit. executeBindings tests 0x3, so either this bit or a
                // new category runs the same update.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Variable id 1 is routed to setCategory. Every other id is declined.
        if (1 == variableId) {
            setCategory((com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setCategory(@Nullable com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel Category) {
        this.mCategory = Category;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel category = mCategory;
        if ((dirtyFlags & 0x3L) != 0) {
            // These defaults apply when no category is set: both texts become null and the box is
            // unticked, so binding null empties the row.
            java.lang.String name = null;
            java.lang.String lessons = null;
            boolean selected = false;
            if (category != null) {
                name = category.getName();
                // The tick follows isOnActionModeSelected, read again on each pass.
                selected = category.isOnActionModeSelected();
                // The count both picks the plural form and fills the format arguments. It is
                // passed twice, so every number placeholder the chosen string uses shows the same
                // count, for example 3 throughout.
                lessons = categoryListitemBottomTextview.getResources().getQuantityString(R.plurals.lessons, category.getLessonCount(), category.getLessonCount(), category.getLessonCount());
            }
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkboxCategory, selected);
            com.meltavex.meltavex2.features.catalog.presentation.BindingAdaptersKt.bindLessonIcon(this.itemIcon, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryListitemTopTextview, name);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.categoryListitemBottomTextview, lessons);
        }
    }
}

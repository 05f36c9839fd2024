/*
 * Turns the card and text variables into view state. Each setter records a dirty bit and asks for
 * a rebind; executeBindings later reads the bits once under the lock and updates only the views
 * whose inputs changed. The card's favourite and multi-selection flags drive the star and the
 * checkbox, and the text, parsed as HTML, fills the top line. The constructor finds the views,
 * clears their binding tags and forces one full pass, so a new row never shows stale state.
 */
package com.meltavex.meltavex2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltavex.meltavex2.R;

/**
 * Binds one card to a card row: its star, its question text and its selection tick.
 */
public class FragmentSublessonFilecardListItemBindingImpl extends FragmentSublessonFilecardListItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // These two views carry no binding expressions, so they are looked up by id into slots 5
        // and 6; slots 0 to 4 are found through their binding tags.
        sViewsWithIds.put(R.id.interactionContainer, 5);
        sViewsWithIds.put(R.id.itemMenu, 6);
    }

    /** One bit a variable, then 0x4 for a full rebind. */
    private long mDirtyFlags = -1L;

    public FragmentSublessonFilecardListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the size of the bindings array: the root, the four tagged views and the two id-only
        // views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentSublessonFilecardListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // The binding tags were only needed to find these views during mapBindings; clearing them
        // leaves the view tags free.
        this.checkboxFilecard.setTag(null);
        this.favouriteIcon.setTag(null);
        this.filecardListitemBottomTextview.setTag(null);
        this.filecardListitemTopTextview.setTag(null);
        this.sublessonFilecardListItemContentView.setTag(null);
        setRootTag(root);
        // Sets the full-rebind bit so the first pass fills every view even if no variable is ever
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flags are read and written under this object's lock because setters and the binding
        // pass may run on different threads.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from any setter or invalidateAll until executeBindings clears the flags.
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 5 and 10 are the same ids the setters pass to notifyPropertyChanged; any other id
        // returns false, telling the caller this layout has no such variable.
        if (5 == variableId) {
            setFilecard((com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel) variable);
            return true;
        }
        if (10 == variableId) {
            setText((java.lang.String) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setFilecard(@Nullable com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel Filecard) {
        this.mFilecard = Filecard;
        synchronized(this) {
            // Bit 0x1 marks the card; executeBindings tests it through mask 0x5, together with the
            // full-rebind bit.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        // requestRebind schedules executeBindings rather than running it, so several setter calls
        // before the next frame collapse into one pass.
        super.requestRebind();
    }

    @Override
    public void setText(@Nullable java.lang.String Text) {
        this.mText = Text;
        synchronized(this) {
            // Bit 0x2 marks the text; it is tested through mask 0x6, again with the full-rebind
            // bit.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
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
            // Reading and clearing in one locked step means a setter running during the pass sets
            // a fresh bit and gets its own pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.meltavex.meltavex2.features.catalog.core.data.filecard.BYFilecardDataModel filecard = mFilecard;
        java.lang.String text = mText;
        // Example: setFilecard alone leaves 0x1; 0x1 & 0x5 is nonzero but 0x1 & 0x6 is zero, so
        // only the checkbox and star are rebound. After invalidateAll, 0x4 passes both masks.
        if ((dirtyFlags & 0x5L) != 0) {
            boolean favourite = false;
            boolean selected = false;
            // A null card leaves both flags false, so the row shows an unchecked box and a
            // non-favourite star.
            if (filecard != null) {
                favourite = filecard.isFavourite();
                selected = filecard.isOnActionModeSelected();
            }
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkboxFilecard, selected);
            com.meltavex.meltavex2.features.catalog.presentation.BindingAdaptersKt.bindFavouriteIcon(this.favouriteIcon, favourite);
        }
        // setText alone leaves 0x2, which passes 0x6 but not 0x5, so the card's views keep their
        // state; a null text clears the top line.
        if ((dirtyFlags & 0x6L) != 0) {
            // the question as the list shows it: its HTML as plain styled text
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.filecardListitemTopTextview,
                text == null ? null : androidx.core.text.HtmlCompat.fromHtml(text, androidx.core.text.HtmlCompat.FROM_HTML_MODE_COMPACT));
        }
    }
}

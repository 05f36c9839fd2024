/*
 * Binds a list row that shows an entry's title and reports taps and long presses on the row's
 * LinearLayout to a click or long-click listener, passing the current entry. Each setter stores
 * its variable, sets one bit in mDirtyFlags and requests a rebind. executeBindings then takes and
 * clears those bits under the lock and updates only the views whose inputs changed. The two row
 * callbacks are created once and attached only on a full invalidation, and they read the listener
 * and entry fields when fired, so replacing a listener needs no view update.
 */
package com.meltavex.meltavex2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("unchecked")
public class FragmentHelpListItemBindingImpl extends FragmentHelpListItemBinding implements com.meltavex.meltavex2.generated.callback.Function0.Listener, com.meltavex.meltavex2.generated.callback.OnClickListener.Listener {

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
    private final kotlin.jvm.functions.Function0 longClickCallback;
    @Nullable
    private final android.view.View.OnClickListener clickCallback;
    
    /**
     * Bit 0x1 is the click listener, 0x2 the long-click listener, 0x4 the entry and 0x8 a full
     * invalidation. The value -1 keeps every bit set until the constructor's invalidateAll narrows
     * it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public FragmentHelpListItemBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a two-slot array from the view tree: slot 0 is the root LinearLayout
        // and slot 1 the title TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentHelpListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // listeners
        longClickCallback = new com.meltavex.meltavex2.generated.callback.Function0(this, 2);
        clickCallback = new com.meltavex.meltavex2.generated.callback.OnClickListener(this, 1);
        // Makes the first executeBindings pass attach both row listeners and set the title.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing is enough because 0x8 alone satisfies every mask
                // tested in executeBindings.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unmatched id returns false, which tells the caller this layout has no such variable.
        if (3 == variableId) {
            setClickListener((com.meltavex.meltavex2.ui.help.BYHelpClickListener) variable);
        }
        else if (8 == variableId) {
            setLongClickListener((com.meltavex.meltavex2.ui.help.BYHelpLongClickListener) variable);
        }
        else if (4 == variableId) {
            setEntry((com.meltavex.meltavex2.ui.help.BYHelpViewModel.Item) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(@Nullable com.meltavex.meltavex2.ui.help.BYHelpClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        // Bit 0x1 feeds no view update, but the new listener still takes effect at once because
        // the click callback reads mClickListener on each tap.
        super.requestRebind();
    }
    @Override
    public void setLongClickListener(@Nullable com.meltavex.meltavex2.ui.help.BYHelpLongClickListener LongClickListener) {
        this.mLongClickListener = LongClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setEntry(@Nullable com.meltavex.meltavex2.ui.help.BYHelpViewModel.Item Entry) {
        this.mEntry = Entry;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing inside the lock means a setter that runs during the update sets
            // its bit again, and the next rebind picks it up.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.meltavex.meltavex2.ui.help.BYHelpClickListener clickListener = mClickListener;
        com.meltavex.meltavex2.ui.help.BYHelpLongClickListener longClickListener = mLongClickListener;
        java.lang.String entryTitle = null;
        com.meltavex.meltavex2.ui.help.BYHelpViewModel.Item entry = mEntry;

        // Mask 0xc covers a new entry (0x4) or a full invalidation (0x8). A null entry leaves
        // entryTitle null, so the title is set to null text.
        if ((dirtyFlags & 0xcL) != 0) {
                if (entry != null) {
                    // read entry.title
                    entryTitle = entry.getTitle();
                }
        }
        // Only a full invalidation reattaches the listeners; setting a listener variable never
        // reaches this branch.
        if ((dirtyFlags & 0x8L) != 0) {
            this.rootLayout.setOnClickListener(clickCallback);
            com.meltavex.meltavex2.ui.util.BindingUtils.setOnLongClick(this.rootLayout, longClickCallback);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, entryTitle);
        }
    }
    // callback impls
    @Override
    public final kotlin.Unit _internalCallbackInvoke(int sourceId) {
        // entry
        com.meltavex.meltavex2.ui.help.BYHelpViewModel.Item mEntry = this.mEntry;
        // longClickListener
        com.meltavex.meltavex2.ui.help.BYHelpLongClickListener mLongClickListener = this.mLongClickListener;
        // longClickListener != null
        boolean mLongClickListenerJavaLangObjectNull = false;

        // With no long-click listener the long press does nothing; otherwise the listener receives
        // the entry as it is now, which may be null.
        mLongClickListenerJavaLangObjectNull = (mLongClickListener) != (null);
        if (mLongClickListenerJavaLangObjectNull) {
            mLongClickListener.onLongClick(mEntry);
        }
        // The Function0 result is always null here.
        return null;
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // clickListener
        com.meltavex.meltavex2.ui.help.BYHelpClickListener mClickListener = this.mClickListener;
        // entry
        com.meltavex.meltavex2.ui.help.BYHelpViewModel.Item mEntry = this.mEntry;
        // clickListener != null
        boolean mClickListenerJavaLangObjectNull = false;

        // Without a click listener the tap is ignored; otherwise the listener gets mEntry as it is
        // at tap time, possibly null.
        mClickListenerJavaLangObjectNull = (mClickListener) != (null);
        if (mClickListenerJavaLangObjectNull) {
            mClickListener.onClick(mEntry);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so there is never a change to
        // handle.
        return false;
    }
}

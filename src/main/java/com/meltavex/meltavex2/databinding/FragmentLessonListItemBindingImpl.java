/*
 * Binds one lesson list row: a lesson set through setLesson or setVariable is read in
 * executeBindings and pushed to a checkbox, an icon, and top and bottom text views. Changes are
 * tracked as bits in mDirtyFlags under the object lock. setLesson ORs in 0x1, invalidateAll
 * replaces the set with 0x2, and executeBindings takes and clears the set before any work. Views
 * are updated only when one of those two bits is present. The bottom text comes either from plural
 * count resources or from a fixed media string, depending on whether the lesson is multimedia.
 */
package com.meltavex.meltavex2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel;
import com.meltavex.meltavex2.features.catalog.core.data.media.BYMediaDataModel;

public class FragmentLessonListItemBindingImpl extends FragmentLessonListItemBinding  {

    /**
     * There are no included layouts, so mapBindings receives null for this argument.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Puts the two views that have ids but no bound expressions into slots 5 and 6 of the
        // seven-slot array that mapBindings fills; the private constructor reads those slots back
        // as the interaction container and the menu icon.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.interactionContainer, 5);
        sViewsWithIds.put(R.id.itemMenu, 6);
    }

    public FragmentLessonListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven is the slot count: slots 0 to 4 hold the bound views and slots 5 and 6 come from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentLessonListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing observable is watched, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Resets the tags of the five views that receive bound values before the first bind.
        this.checkboxLesson.setTag(null);
        this.itemIcon.setTag(null);
        this.lessonListItemContentView.setTag(null);
        this.lessonsListitemBottomTextview.setTag(null);
        this.lessonsListitemTopTextview.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so the views are filled even if setLesson is never called; a
        // null lesson then gives an unchecked box, a null name and count text for zero lessons and
        // zero cards.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the flags; bit 0x2 alone is enough because every update
                // block in executeBindings tests the mask 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, including the all-ones starting value, means executeBindings
            // still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 6, the id setLesson notifies, is accepted; any other id returns false
        // so the caller knows nothing was set, and a value of another type fails the cast with
        // ClassCastException.
        if (6 == variableId) {
            setLesson((com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLesson(@Nullable com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel Lesson) {
        // The field is written before the dirty bit and the rebind request, so the pass that
        // follows sees the new lesson.
        this.mLesson = Lesson;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Reports the change for id 6 to property listeners, then schedules a rebind instead of
        // binding at once.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Executes pending bindings.
     */
    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a setLesson that arrives during this pass
        // sets fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String filecardsText = null;
        boolean lessonIsOnActionModeSelected = false;
        BYMediaDataModel lessonMedia = null;
        boolean lessonIsMultimedia = false;
        int lessonLessonCount = 0;
        java.lang.String lessonsText = null;
        java.lang.String lessonName = null;
        java.lang.String bottomText = null;
        int lessonCardCount = 0;
        java.lang.String media = null;
        // Reads the lesson once into a local so the whole pass works from one value even if
        // setLesson runs meanwhile.
        BYLessonDataModel lesson = mLesson;

        if ((dirtyFlags & 0x3L) != 0) {

                // A null lesson leaves the defaults: unselected, not multimedia, no media and no
                // name.
                if (lesson != null) {
                    lessonIsOnActionModeSelected = lesson.isOnActionModeSelected();
                    lessonIsMultimedia = lesson.isMultimedia();
                    lessonMedia = lesson.getMedia();
                    lessonName = lesson.getName();
                }
            // Records each branch in the local flags: 0x20 selected or 0x10 not, then 0x8
            // multimedia or 0x4 not; only 0x4 is read later, to decide whether counts are
            // formatted.
            if((dirtyFlags & 0x3L) != 0) {
                if(lessonIsOnActionModeSelected) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(lessonIsMultimedia) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // With no media the type stays null and bindLessonIcon receives null.
                if(lessonMedia != null) {
                    media = lessonMedia.getType();
                }
        }

        // the lesson and card counts are only needed for non-multimedia lessons
        if ((dirtyFlags & 0x4L) != 0) {

                // A null lesson formats counts of zero.
                if (lesson != null) {
                    lessonLessonCount = lesson.getLessonCount();
                    lessonCardCount = lesson.getCardCount();
                }

                // each lookup is repeated; only the last result is used
                lessonsListitemBottomTextview.getResources().getQuantityString(R.plurals.lessons, lessonLessonCount, lessonLessonCount, lessonLessonCount);
                lessonsListitemBottomTextview.getResources().getQuantityString(R.plurals.lessons, lessonLessonCount, lessonLessonCount, lessonLessonCount);
                // Example: 3 lessons and 12 cards select the plural forms for 3 and 12, each also
                // given the count as its format argument, and lesson_list_lesson_count then joins
                // the two phrases into the bottom line.
                lessonsText = lessonsListitemBottomTextview.getResources().getQuantityString(R.plurals.lessons, lessonLessonCount, lessonLessonCount, lessonLessonCount);
                lessonsListitemBottomTextview.getResources().getQuantityString(R.plurals.filecards, lessonCardCount, lessonCardCount, lessonCardCount);
                lessonsListitemBottomTextview.getResources().getQuantityString(R.plurals.filecards, lessonCardCount, lessonCardCount, lessonCardCount);
                filecardsText = lessonsListitemBottomTextview.getResources().getQuantityString(R.plurals.filecards, lessonCardCount, lessonCardCount, lessonCardCount);
                lessonsListitemBottomTextview.getResources().getString(R.string.lesson_list_lesson_count, lessonsText, filecardsText);
                lessonsListitemBottomTextview.getResources().getString(R.string.lesson_list_lesson_count, lessonsText, filecardsText);
                bottomText = lessonsListitemBottomTextview.getResources().getString(R.string.lesson_list_lesson_count, lessonsText, filecardsText);
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // Multimedia lessons show the catalog_medialesson string instead; for others the
                // count line is kept, and since 0x4 is set whenever the lesson is not multimedia,
                // that line has already been built here.
                bottomText = !lessonIsMultimedia ? bottomText : (lessonsListitemBottomTextview.getResources().getString(R.string.catalog_medialesson));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The four views are set together from the values gathered above; the root and the two
            // unbound views are not touched.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkboxLesson, lessonIsOnActionModeSelected);
            com.meltavex.meltavex2.features.catalog.presentation.BindingAdaptersKt.bindLessonIcon(this.itemIcon, media);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lessonsListitemBottomTextview, bottomText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lessonsListitemTopTextview, lessonName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

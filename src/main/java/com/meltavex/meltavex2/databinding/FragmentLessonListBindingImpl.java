/*
 * Drives the lesson list screen from two LiveData values of the view model: a loading flag and the
 * lesson list. Setting the view model, or a change in either LiveData, sets bits in mDirtyFlags.
 * executeBindings consumes those bits, observes both LiveData values, and shows the shimmer while
 * loading and the RecyclerView only when not loading and the list is non-empty. It shows the
 * empty-state texts and sort bar according to whether the list is empty. The included sort layout
 * is invalidated, checked for pending work, given the lifecycle owner and executed along with this
 * binding.
 */
package com.meltavex.meltavex2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("unchecked")
public class FragmentLessonListBindingImpl extends FragmentLessonListBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight binding slots: the layout in slot 0 includes sort_layout, whose binding goes into
        // slot 5.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"sort_layout"},
            new int[] {5},
            new int[] {com.meltavex.meltavex2.R.layout.sort_layout});
        // Slots 6 and 7 are views that have ids but no expressions, so they are mapped by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.meltavex.meltavex2.R.id.lessonShimmerLinearLayout, 6);
        sViewsWithIds.put(com.meltavex.meltavex2.R.id.floating_action_button_lesson, 7);
    }

    /**
     * Bits: 0x1 sort layout changed, 0x2 loading LiveData changed, 0x4 lesson list LiveData
     * changed, 0x8 view model set, 0x10 full invalidation. Higher bits are set only inside
     * executeBindings to record which branch a value took.
     */
    private long mDirtyFlags = -1L;

    public FragmentLessonListBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentLessonListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable slots: 0 is the sort layout binding, 1 the loading LiveData and 2 the
        // lesson list LiveData, matching the cases in onFieldChange.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[1]
            , (com.meltavex.meltavex2.databinding.SortLayoutBinding) bindings[5]
            );
        this.constraintLesson.setTag(null);
        this.emptyLessonHead.setTag(null);
        this.emptyLessonSub.setTag(null);
        this.lessonListView.setTag(null);
        this.shimmerFrameLayoutLesson.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies inside every mask used in executeBindings (0x1e, 0x1a, 0x1c), so one
                // full pass recomputes every visibility.
                mDirtyFlags = 0x10L;
        }
        // The included layout is invalidated too; its pass runs through executeBindingsOn at the
        // end of this binding's pass.
        sortLesson.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work waiting only in the sort layout still counts as pending here.
        if (sortLesson.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 7 belongs to this layout; any other id returns false.
        if (7 == variableId) {
            setLessonViewModel((com.meltavex.meltavex2.features.catalog.framework.LessonViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLessonViewModel(@Nullable com.meltavex.meltavex2.features.catalog.framework.LessonViewModel LessonViewModel) {
        this.mLessonViewModel = LessonViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The sort layout gets the same owner, so its LiveData observers follow the same
        // lifecycle.
        sortLesson.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number used for the contained binding or in
        // updateLiveDataRegistration. Each handler sets that slot's bit (0x1, 0x2 or 0x4) only
        // when fieldId is 0, and otherwise returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeSortLesson((com.meltavex.meltavex2.databinding.SortLayoutBinding) object, fieldId);
            case 1 :
                return onChangeLessonViewModelDataIsLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeLessonViewModelLessonsDataBinding((androidx.lifecycle.MutableLiveData<java.util.List<com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSortLesson(com.meltavex.meltavex2.databinding.SortLayoutBinding SortLesson, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLessonViewModelDataIsLoading(androidx.lifecycle.LiveData<java.lang.Boolean> LessonViewModelDataIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLessonViewModelLessonsDataBinding(androidx.lifecycle.MutableLiveData<java.util.List<com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel>> LessonViewModelLessonsDataBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.meltavex.meltavex2.features.catalog.framework.LessonViewModel lessonViewModel = mLessonViewModel;
        androidx.lifecycle.LiveData<java.lang.Boolean> lessonViewModelDataIsLoading = null;
        java.util.List<com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel> lessonViewModelGetValue = null;
        androidx.lifecycle.MutableLiveData<java.util.List<com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel>> lessonViewModelLessonsDataBinding = null;
        boolean lessonViewModelDataIsLoadingGetValue = false;
        boolean lessonViewModelGetValueIsEmpty = false;
        int sortLessonRootVisibility = 0;
        int emptyLessonVisibility = 0;
        int shimmerFrameLayoutLessonVisibility = 0;
        int lessonListViewVisibility = 0;

        // Mask 0x1e means loading changed, list changed, model set or full invalidation. The sort
        // layout bit 0x1 alone skips all visibility work.
        if ((dirtyFlags & 0x1eL) != 0) {
                if (lessonViewModel != null) {
                    // read lessonViewModel.dataIsLoading
                    lessonViewModelDataIsLoading = lessonViewModel.getDataIsLoading();
                }
            // Slot 1 now observes the current loading LiveData, so its later changes come back
            // through onFieldChange as bit 0x2.
            updateLiveDataRegistration(1, lessonViewModelDataIsLoading);

            // read lessonViewModel.dataIsLoading.getValue()
            lessonViewModelDataIsLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(lessonViewModelDataIsLoading != null ? lessonViewModelDataIsLoading.getValue() : null);
            // safeUnbox turns a missing model, LiveData or value into false, so having no data
            // counts as not loading and sets 0x80.
            if(lessonViewModelDataIsLoadingGetValue) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
            // Mask 0x1a: only causes related to loading recompute the shimmer, which is VISIBLE
            // while loading and GONE otherwise.
            if((dirtyFlags & 0x1aL) != 0) {
                if(lessonViewModelDataIsLoadingGetValue) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }

                // read lessonViewModel.dataIsLoading.getValue()? View.VISIBLE : View.GONE
                shimmerFrameLayoutLessonVisibility = ((lessonViewModelDataIsLoadingGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Mask 0x1c: a list change, a new model or a full invalidation reads the list and sets
            // the sort bar and empty texts.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (lessonViewModel != null) {
                        // read lessonViewModel.lessonsDataBinding
                        lessonViewModelLessonsDataBinding = lessonViewModel.getLessonsDataBinding();
                    }
                // Slot 2 observes the list LiveData, so a new list value later sets bit 0x4.
                updateLiveDataRegistration(2, lessonViewModelLessonsDataBinding);

                if (lessonViewModelLessonsDataBinding != null) {
                    // read lessonViewModel.lessonsDataBinding.getValue()
                    lessonViewModelGetValue = lessonViewModelLessonsDataBinding.getValue();
                }

                // A null list leaves isEmpty false and is shown as non-empty: sort bar visible,
                // empty texts gone.
                if (lessonViewModelGetValue != null) {
                    // read lessonViewModel.lessonsDataBinding.getValue().isEmpty()
                    lessonViewModelGetValueIsEmpty = lessonViewModelGetValue.isEmpty();
                }
                if(lessonViewModelGetValueIsEmpty) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x2000L;
                }

                // read lessonViewModel.lessonsDataBinding.getValue().isEmpty()? View.GONE : View.VISIBLE
                sortLessonRootVisibility = ((lessonViewModelGetValueIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read lessonViewModel.lessonsDataBinding.getValue().isEmpty()? View.VISIBLE : View.GONE
                emptyLessonVisibility = ((lessonViewModelGetValueIsEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // the list state is only needed when no loading is in progress
        if ((dirtyFlags & 0x80L) != 0) {

                // This also runs when only the loading flag changed. Example: with 0x2 alone and
                // the flag now false, the 0x1c block was skipped, so the list is read here to
                // decide whether the RecyclerView should appear.
                if (lessonViewModel != null) {
                    // read lessonViewModel.lessonsDataBinding
                    lessonViewModelLessonsDataBinding = lessonViewModel.getLessonsDataBinding();
                }
            updateLiveDataRegistration(2, lessonViewModelLessonsDataBinding);

            if (lessonViewModelLessonsDataBinding != null) {
                // read lessonViewModel.lessonsDataBinding.getValue()
                lessonViewModelGetValue = lessonViewModelLessonsDataBinding.getValue();
            }

            if (lessonViewModelGetValue != null) {
                // read lessonViewModel.lessonsDataBinding.getValue().isEmpty()
                lessonViewModelGetValueIsEmpty = lessonViewModelGetValue.isEmpty();
            }
            if((dirtyFlags & 0x1cL) != 0) {
                if(lessonViewModelGetValueIsEmpty) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x2000L;
                }
            }
        }

        if ((dirtyFlags & 0x1eL) != 0) {

                // read lessonViewModel.dataIsLoading.getValue()? true : lessonViewModel.lessonsDataBinding.getValue().isEmpty()
                if(lessonViewModelDataIsLoadingGetValue) {
                        // Loading forces the flag to true so the RecyclerView is hidden. The empty
                        // texts and sort bar were already computed from the real emptiness and are
                        // not affected.
                        lessonViewModelGetValueIsEmpty = true;
                }
                if(lessonViewModelGetValueIsEmpty) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }

                // Example: not loading with three lessons gives VISIBLE; loading, or not loading
                // with an empty list, gives GONE.
                lessonListViewVisibility = ((lessonViewModelGetValueIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Each view is written only when its inputs' bits are dirty; otherwise it keeps its last
        // visibility.
        if ((dirtyFlags & 0x1cL) != 0) {
            this.emptyLessonHead.setVisibility(emptyLessonVisibility);
            this.emptyLessonSub.setVisibility(emptyLessonVisibility);
            this.sortLesson.getRoot().setVisibility(sortLessonRootVisibility);
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            this.lessonListView.setVisibility(lessonListViewVisibility);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.shimmerFrameLayoutLesson.setVisibility(shimmerFrameLayoutLessonVisibility);
        }
        // Runs the included sort layout's pending bindings after this layout's own updates.
        executeBindingsOn(sortLesson);
    }
}

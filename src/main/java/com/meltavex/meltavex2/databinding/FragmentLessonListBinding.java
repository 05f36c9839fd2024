/*
 * Declares typed references to the lesson list screen's views, the bindable view model that drives
 * them, and static helpers that inflate or bind R.layout.fragment_lesson_list. A subclass passes
 * the already-resolved views to the constructor. The constructor then registers the included sort
 * layout's binding as a contained child of this one. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind, using either the given component or DataBindingUtil's
 * default one.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.framework.LessonViewModel;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FragmentLessonListBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLesson;

  @NonNull
  public final TextView emptyLessonHead;

  @NonNull
  public final TextView emptyLessonSub;

  @NonNull
  public final FloatingActionButton floatingActionButtonLesson;

  @NonNull
  public final RecyclerView lessonListView;

  @NonNull
  public final LinearLayout lessonShimmerLinearLayout;

  @NonNull
  public final ShimmerFrameLayout shimmerFrameLayoutLesson;

  /**
   * Binding of the included sort layout; its visibility is controlled through
   * sortLesson.getRoot().
   */
  @NonNull
  public final SortLayoutBinding sortLesson;

  /**
   * Holds the last value passed to setLessonViewModel; subclasses assign it.
   */
  @Bindable
  protected LessonViewModel mLessonViewModel;

  protected FragmentLessonListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintLesson, TextView emptyLessonHead, TextView emptyLessonSub,
      FloatingActionButton floatingActionButtonLesson, RecyclerView lessonListView,
      LinearLayout lessonShimmerLinearLayout, ShimmerFrameLayout shimmerFrameLayoutLesson,
      SortLayoutBinding sortLesson) {
    // _localFieldCount tells the base class how many observable slots the subclass will register.
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLesson = constraintLesson;
    this.emptyLessonHead = emptyLessonHead;
    this.emptyLessonSub = emptyLessonSub;
    this.floatingActionButtonLesson = floatingActionButtonLesson;
    this.lessonListView = lessonListView;
    this.lessonShimmerLinearLayout = lessonShimmerLinearLayout;
    this.shimmerFrameLayoutLesson = shimmerFrameLayoutLesson;
    this.sortLesson = sortLesson;
    // Registering the included binding as contained makes this binding its container.
    setContainedBinding(this.sortLesson);
  }

  /**
   * Implementations store the model, mark it dirty and request a rebind.
   */
  public abstract void setLessonViewModel(@Nullable LessonViewModel lessonViewModel);

  @Nullable
  public LessonViewModel getLessonViewModel() {
    return mLessonViewModel;
  }

  @NonNull
  public static FragmentLessonListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the root is used only for layout parameters and the view is not
    // added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLessonListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLessonListBinding>inflateInternal(inflater, R.layout.fragment_lesson_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLessonListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLessonListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view gets no layout parameters from a container.
    return ViewDataBinding.<FragmentLessonListBinding>inflateInternal(inflater, R.layout.fragment_lesson_list, null, false, component);
  }

  @NonNull
  public static FragmentLessonListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLessonListBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of a fragment_lesson_list layout.
    return (FragmentLessonListBinding)bind(component, view, R.layout.fragment_lesson_list);
  }
}

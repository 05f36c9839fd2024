/*
 * Holds typed references to the seven views of a lesson row and the lesson it shows. A subclass
 * supplies setLesson and the binding logic. The static inflate and bind methods create or attach a
 * binding for fragment_lesson_list_item with the app-wide default binding component. Callers get a
 * binding first, then call setLesson to give the row its data.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;

/**
 * Data-binding base for fragment_lesson_list_item (a lesson row). Instances come from inflate or bind, which pick
 * FragmentLessonListItemBindingImpl through the mapper.
 */
public abstract class FragmentLessonListItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.CheckBox checkboxLesson;

  @NonNull
  public final android.widget.FrameLayout interactionContainer;

  @NonNull
  public final android.widget.ImageView itemIcon;

  @NonNull
  public final android.widget.ImageView itemMenu;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout lessonListItemContentView;

  @NonNull
  public final android.widget.TextView lessonsListitemBottomTextview;

  @NonNull
  public final android.widget.TextView lessonsListitemTopTextview;

  /**
   * Only the subclass's setLesson writes this and getLesson reads it back; it stays null until
   * setLesson is called, so a fresh row has no lesson.
   */
  @Bindable
  protected com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel mLesson;

  /**
   * The subclass passes the views it found in the inflated layout and the number of observable
   * fields it tracks; the view fields are final, so these references are fixed for the binding's
   * life.
   */
  protected FragmentLessonListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.CheckBox checkboxLesson, android.widget.FrameLayout interactionContainer, android.widget.ImageView itemIcon, android.widget.ImageView itemMenu, androidx.constraintlayout.widget.ConstraintLayout lessonListItemContentView, android.widget.TextView lessonsListitemBottomTextview, android.widget.TextView lessonsListitemTopTextview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkboxLesson = checkboxLesson;
    this.interactionContainer = interactionContainer;
    this.itemIcon = itemIcon;
    this.itemMenu = itemMenu;
    this.lessonListItemContentView = lessonListItemContentView;
    this.lessonsListitemBottomTextview = lessonsListitemBottomTextview;
    this.lessonsListitemTopTextview = lessonsListitemTopTextview;
  }

  /**
   * Abstract, so the concrete binding decides how storing a lesson updates the views.
   */
  public abstract void setLesson(@Nullable com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel lesson);

  @Nullable
  public com.meltavex.meltavex2.features.catalog.core.data.lesson.BYLessonDataModel getLesson() {
    return mLesson;
  }

  @NonNull
  public static FragmentLessonListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with the given parent, which supplies layout params; with
    // attachToParent false the row is returned without being added to the parent.
    return ViewDataBinding.<FragmentLessonListItemBinding>inflateInternal(inflater, R.layout.fragment_lesson_list_item, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentLessonListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false gives a detached root whose layout params are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  /**
   * The cast assumes the view was inflated from fragment_lesson_list_item, since the binding
   * returned is the one made for that layout id.
   */
  public static FragmentLessonListItemBinding bind(@NonNull View view) {
    return (FragmentLessonListItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_lesson_list_item);
  }
}

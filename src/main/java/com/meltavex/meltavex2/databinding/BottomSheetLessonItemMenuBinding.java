/*
 * Abstract holder for the lesson item bottom sheet. Callers get the lesson name text and the
 * share, edit and delete rows as final fields assigned once by the constructor. The three-argument
 * inflate hands this layout id and the default component to inflateInternal. The one-argument form
 * returns a root that is not attached to any parent, and bind wraps an existing view.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;

/**
 * Data-binding base for bottom_sheet_lesson_item_menu (the lesson item menu). Instances are created through inflateInternal or bind, which
 * pick the concrete subclass BottomSheetLessonItemMenuBindingImpl through the mapper.
 */
public abstract class BottomSheetLessonItemMenuBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout deleteLessonItem;

  @NonNull
  public final android.widget.LinearLayout editLessonItem;

  /**
   * Text view for the lesson's name. Nothing in this class fills it.
   */
  @NonNull
  public final android.widget.TextView lessonName;

  @NonNull
  public final android.widget.LinearLayout shareLessonItem;

  /**
   * A subclass supplies these four views after finding them in the layout, together with the count
   * of observable fields it tracks.
   */
  protected BottomSheetLessonItemMenuBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout deleteLessonItem, android.widget.LinearLayout editLessonItem, android.widget.TextView lessonName, android.widget.LinearLayout shareLessonItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteLessonItem = deleteLessonItem;
    this.editLessonItem = editLessonItem;
    this.lessonName = lessonName;
    this.shareLessonItem = shareLessonItem;
  }

  @NonNull
  public static BottomSheetLessonItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return ViewDataBinding.<BottomSheetLessonItemMenuBinding>inflateInternal(inflater, R.layout.bottom_sheet_lesson_item_menu, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BottomSheetLessonItemMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view must have been inflated from bottom_sheet_lesson_item_menu for the cast to succeed.
   */
  public static BottomSheetLessonItemMenuBinding bind(@NonNull View view) {
    return (BottomSheetLessonItemMenuBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.bottom_sheet_lesson_item_menu);
  }
}

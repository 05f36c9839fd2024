/*
 * Abstract holder for the category item bottom sheet. It exposes the category name text and the
 * edit and delete rows as final fields set once in the constructor. inflate and bind both go
 * through ViewDataBinding with this layout id and the default component.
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
 * Data-binding base for bottom_sheet_category_item_menu (the category item menu). Instances come from inflate or bind, which pick
 * BottomSheetCategoryItemMenuBindingImpl through the mapper.
 */
public abstract class BottomSheetCategoryItemMenuBinding extends ViewDataBinding {
  /**
   * Text view for the category's name. Nothing in this class writes to it.
   */
  @NonNull
  public final android.widget.TextView categoryName;

  @NonNull
  public final android.widget.LinearLayout deleteCategoryItem;

  @NonNull
  public final android.widget.LinearLayout editCategoryItem;

  /**
   * Reached only from a subclass that has already located the three views in the layout.
   */
  protected BottomSheetCategoryItemMenuBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView categoryName, android.widget.LinearLayout deleteCategoryItem, android.widget.LinearLayout editCategoryItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryName = categoryName;
    this.deleteCategoryItem = deleteCategoryItem;
    this.editCategoryItem = editCategoryItem;
  }

  @NonNull
  public static BottomSheetCategoryItemMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return ViewDataBinding.<BottomSheetCategoryItemMenuBinding>inflateInternal(inflater, R.layout.bottom_sheet_category_item_menu, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BottomSheetCategoryItemMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root that is not attached to any parent. Adding it to the hierarchy is left to the
    // caller.
    return inflate(inflater, null, false);
  }

  /**
   * Wraps a view that already exists, which must have come from bottom_sheet_category_item_menu
   * for the cast to succeed.
   */
  public static BottomSheetCategoryItemMenuBinding bind(@NonNull View view) {
    return (BottomSheetCategoryItemMenuBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.bottom_sheet_category_item_menu);
  }
}

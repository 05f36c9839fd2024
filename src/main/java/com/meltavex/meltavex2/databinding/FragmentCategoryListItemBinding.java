/*
 * Abstract holder for one category row. It exposes the row's views as public final fields and
 * keeps the bound BYCategoryDataModel in mCategory, whose setter a subclass must supply. Instances
 * are built by inflate or bind with the fragment_category_list_item layout and the default
 * component.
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
 * Data-binding base for fragment_category_list_item (a category row). Instances come from inflate or bind, which pick
 * FragmentCategoryListItemBindingImpl through the mapper.
 */
public abstract class FragmentCategoryListItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView categoryListitemBottomTextview;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout categoryListItemContentView;

  @NonNull
  public final android.widget.TextView categoryListitemTopTextview;

  @NonNull
  public final android.widget.CheckBox checkboxCategory;

  @NonNull
  public final android.widget.FrameLayout interactionContainer;

  @NonNull
  public final android.widget.ImageView itemIcon;

  @NonNull
  public final android.widget.ImageView itemMenu;

  /**
   * Holds the bound model, read back through getCategory. The subclass writes it in setCategory
   * and then notifies property id 1.
   */
  @Bindable
  protected com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel mCategory;

  /**
   * The views arrive already found by the subclass, in the order its constructor passes them.
   */
  protected FragmentCategoryListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView categoryListitemBottomTextview, androidx.constraintlayout.widget.ConstraintLayout categoryListItemContentView, android.widget.TextView categoryListitemTopTextview, android.widget.CheckBox checkboxCategory, android.widget.FrameLayout interactionContainer, android.widget.ImageView itemIcon, android.widget.ImageView itemMenu) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryListitemBottomTextview = categoryListitemBottomTextview;
    this.categoryListItemContentView = categoryListItemContentView;
    this.categoryListitemTopTextview = categoryListitemTopTextview;
    this.checkboxCategory = checkboxCategory;
    this.interactionContainer = interactionContainer;
    this.itemIcon = itemIcon;
    this.itemMenu = itemMenu;
  }

  /**
   * The implementation only stores the model, marks it dirty and schedules a rebind. The views
   * change on the next pass, not during this call.
   */
  public abstract void setCategory(@Nullable com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel category);

  @Nullable
  public com.meltavex.meltavex2.features.catalog.core.data.category.BYCategoryDataModel getCategory() {
    return mCategory;
  }

  @NonNull
  public static FragmentCategoryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return ViewDataBinding.<FragmentCategoryListItemBinding>inflateInternal(inflater, R.layout.fragment_category_list_item, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentCategoryListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attach.
    return inflate(inflater, null, false);
  }

  public static FragmentCategoryListItemBinding bind(@NonNull View view) {
    return (FragmentCategoryListItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_category_list_item);
  }
}

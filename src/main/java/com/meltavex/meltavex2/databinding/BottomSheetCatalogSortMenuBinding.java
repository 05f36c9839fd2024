/*
 * Abstract holder for the catalog sort bottom sheet. It exposes three clickable rows and their
 * icons as public final fields, assigned once by the constructor. Both inflate overloads and bind
 * pass this layout id and the default binding component to ViewDataBinding. That call, not this
 * class, decides which concrete binding is built.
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
 * Data-binding base for bottom_sheet_catalog_sort_menu (the sort menu of the catalog lists). Instances come from inflate or bind, which pick
 * BottomSheetCatalogSortMenuBindingImpl through the mapper.
 */
public abstract class BottomSheetCatalogSortMenuBinding extends ViewDataBinding {
  /**
   * Row for sorting by last-modified time. Each row field below is paired with the icon field that
   * follows it.
   */
  @NonNull
  public final android.widget.LinearLayout lastModified;

  @NonNull
  public final android.widget.ImageView lastModifiedImageview;

  @NonNull
  public final android.widget.LinearLayout name;

  @NonNull
  public final android.widget.ImageView nameImageview;

  @NonNull
  public final android.widget.LinearLayout orderId;

  @NonNull
  public final android.widget.ImageView orderIdImageview;

  /**
   * Only a subclass calls this, passing the views it has already found in the layout.
   * _localFieldCount is the number of observable fields that subclass tracks.
   */
  protected BottomSheetCatalogSortMenuBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout lastModified, android.widget.ImageView lastModifiedImageview, android.widget.LinearLayout name, android.widget.ImageView nameImageview, android.widget.LinearLayout orderId, android.widget.ImageView orderIdImageview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lastModified = lastModified;
    this.lastModifiedImageview = lastModifiedImageview;
    this.name = name;
    this.nameImageview = nameImageview;
    this.orderId = orderId;
    this.orderIdImageview = orderIdImageview;
  }

  @NonNull
  public static BottomSheetCatalogSortMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return ViewDataBinding.<BottomSheetCatalogSortMenuBinding>inflateInternal(inflater, R.layout.bottom_sheet_catalog_sort_menu, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BottomSheetCatalogSortMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller must add the returned root view to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  /**
   * The view must have been inflated from bottom_sheet_catalog_sort_menu for the returned binding
   * to be this type and the cast to hold.
   */
  public static BottomSheetCatalogSortMenuBinding bind(@NonNull View view) {
    return (BottomSheetCatalogSortMenuBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.bottom_sheet_catalog_sort_menu);
  }
}

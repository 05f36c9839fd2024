/*
 * Exposes the preview web view of one pager page and declares no bindable variables. The static
 * methods inflate view_pager_item_layout or bind an existing view with the default binding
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
 * Data-binding base for view_pager_item_layout (one page of the card preview). Instances come from inflate or bind, which pick
 * ViewPagerItemLayoutBindingImpl through the mapper.
 */
public abstract class ViewPagerItemLayoutBinding extends ViewDataBinding {
  /**
   * This is the only view the base class exposes; the root FrameLayout is held privately by the
   * concrete binding.
   */
  @NonNull
  public final com.meltavex.meltavex2.features.catalog.presentation.PreviewWebView previewWebView;

  /**
   * The concrete binding passes the web view it found; the field is final.
   */
  protected ViewPagerItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, com.meltavex.meltavex2.features.catalog.presentation.PreviewWebView previewWebView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.previewWebView = previewWebView;
  }

  @NonNull
  public static ViewPagerItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params; the page is added to it only when attachToParent is true.
    return ViewDataBinding.<ViewPagerItemLayoutBinding>inflateInternal(inflater, R.layout.view_pager_item_layout, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewPagerItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false gives a detached root with unresolved layout params.
    return inflate(inflater, null, false);
  }

  public static ViewPagerItemLayoutBinding bind(@NonNull View view) {
    // The cast requires a view inflated from view_pager_item_layout.
    return (ViewPagerItemLayoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.view_pager_item_layout);
  }
}

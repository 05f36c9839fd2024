/*
 * Holds typed references to the three views of the sort row: the ConstraintLayout, its image and
 * its text. It declares no bindable variables, so the binding only locates views. The static
 * methods inflate sort_layout or bind an existing view with the default binding component.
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
 * Data-binding base for sort_layout (the sort row included by the catalog lists). Instances are created through inflateInternal or bind, which
 * pick the concrete subclass SortLayoutBindingImpl through the mapper.
 */
public abstract class SortLayoutBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout sort;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView sortImageview;

  @NonNull
  public final android.widget.TextView sortTextview;

  /**
   * The concrete binding passes the views it found; the fields are final, so they stay fixed.
   */
  protected SortLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.constraintlayout.widget.ConstraintLayout sort, androidx.appcompat.widget.AppCompatImageView sortImageview, android.widget.TextView sortTextview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sort = sort;
    this.sortImageview = sortImageview;
    this.sortTextview = sortTextview;
  }

  @NonNull
  public static SortLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params; the row is added to it only when attachToParent is true.
    return ViewDataBinding.<SortLayoutBinding>inflateInternal(inflater, R.layout.sort_layout, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SortLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false gives a detached root with unresolved layout params.
    return inflate(inflater, null, false);
  }

  public static SortLayoutBinding bind(@NonNull View view) {
    // The cast requires a view inflated from sort_layout.
    return (SortLayoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.sort_layout);
  }
}

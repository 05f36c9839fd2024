/*
 * Base binding for a legal notice row: one title TextView and two bindable variables, the row
 * entry and a click listener. Each variable has an abstract setter left to the subclass and a
 * getter that returns the protected field as stored. All inflate and bind overloads end in
 * ViewDataBinding calls with layout id fragment_legal_notice_item, and the non-deprecated ones add
 * DataBindingUtil's default component.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;

/**
 * Data-binding base for fragment_legal_notice_item: the title view and the variables that FragmentLegalNoticeItemBindingImpl binds.
 * Instances are created through inflateInternal or bind, which pick the concrete subclass.
 */
public abstract class FragmentLegalNoticeItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView title;

  /**
   * Null until set; getEntry returns whatever this field holds, including null.
   */
  @Bindable
  protected com.meltavex.meltavex2.ui.legals.BYLegalNoticeViewModel.Item mEntry;

  /**
   * Only a plain click listener is declared here; there is no long-click variable.
   */
  @Bindable
  protected com.meltavex.meltavex2.ui.legals.BYLegalNoticeClickListener mClickListener;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; title arrives already
   * cast.
   */
  protected FragmentLegalNoticeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
  }

  /**
   * Abstract here; getEntry below reads mEntry directly.
   */
  public abstract void setEntry(@Nullable com.meltavex.meltavex2.ui.legals.BYLegalNoticeViewModel.Item entry);

  @Nullable
  public com.meltavex.meltavex2.ui.legals.BYLegalNoticeViewModel.Item getEntry() {
    return mEntry;
  }

  /**
   * Abstract here; getClickListener reads mClickListener directly.
   */
  public abstract void setClickListener(@Nullable com.meltavex.meltavex2.ui.legals.BYLegalNoticeClickListener clickListener);

  @Nullable
  public com.meltavex.meltavex2.ui.legals.BYLegalNoticeClickListener getClickListener() {
    return mClickListener;
  }

  @NonNull
  public static FragmentLegalNoticeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates to the deprecated overload, so there is one inflateInternal path.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLegalNoticeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true the root is added to parent, so parent must then be non-null.
    return ViewDataBinding.<FragmentLegalNoticeItemBinding>inflateInternal(inflater, R.layout.fragment_legal_notice_item, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentLegalNoticeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the row comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLegalNoticeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false attach: the caller adds the returned root.
    return ViewDataBinding.<FragmentLegalNoticeItemBinding>inflateInternal(inflater, R.layout.fragment_legal_notice_item, null, false, component);
  }

  public static FragmentLegalNoticeItemBinding bind(@NonNull View view) {
    // Binds an existing row root using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLegalNoticeItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_legal_notice_item.
    return (FragmentLegalNoticeItemBinding)bind(component, view, R.layout.fragment_legal_notice_item);
  }
}

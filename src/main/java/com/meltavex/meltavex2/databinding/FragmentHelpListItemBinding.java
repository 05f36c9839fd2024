/*
 * Base binding for a help list row: a single title TextView plus three bindable variables, the row
 * entry, a click listener and a long-click listener. Each variable is written by an abstract
 * setter left to the subclass, and read through a getter that returns the protected field as
 * stored. All inflate and bind overloads reach ViewDataBinding with layout id
 * fragment_help_list_item; the non-deprecated ones supply DataBindingUtil's default component.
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
 * Data-binding base for fragment_help_list_item: the title view and the variables that FragmentHelpListItemBindingImpl binds.
 * Instances are created through inflateInternal or bind, which pick the concrete subclass.
 */
public abstract class FragmentHelpListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView title;

  /**
   * Null until set; getEntry returns whatever this field holds, including null.
   */
  @Bindable
  protected com.meltavex.meltavex2.ui.help.BYHelpViewModel.Item mEntry;

  @Bindable
  protected com.meltavex.meltavex2.ui.help.BYHelpClickListener mClickListener;

  @Bindable
  protected com.meltavex.meltavex2.ui.help.BYHelpLongClickListener mLongClickListener;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; title arrives already
   * cast.
   */
  protected FragmentHelpListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
  }

  /**
   * Abstract here; getEntry below reads mEntry directly.
   */
  public abstract void setEntry(@Nullable com.meltavex.meltavex2.ui.help.BYHelpViewModel.Item entry);

  @Nullable
  public com.meltavex.meltavex2.ui.help.BYHelpViewModel.Item getEntry() {
    return mEntry;
  }

  /**
   * Abstract here; getClickListener reads mClickListener directly.
   */
  public abstract void setClickListener(@Nullable com.meltavex.meltavex2.ui.help.BYHelpClickListener clickListener);

  @Nullable
  public com.meltavex.meltavex2.ui.help.BYHelpClickListener getClickListener() {
    return mClickListener;
  }

  /**
   * Abstract here; getLongClickListener reads mLongClickListener directly.
   */
  public abstract void setLongClickListener(@Nullable com.meltavex.meltavex2.ui.help.BYHelpLongClickListener longClickListener);

  @Nullable
  public com.meltavex.meltavex2.ui.help.BYHelpLongClickListener getLongClickListener() {
    return mLongClickListener;
  }

  @NonNull
  public static FragmentHelpListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates to the deprecated overload, so there is one inflateInternal path.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHelpListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true the root is added to parent, so parent must then be non-null.
    return ViewDataBinding.<FragmentHelpListItemBinding>inflateInternal(inflater, R.layout.fragment_help_list_item, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentHelpListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the row comes back detached, for example for an adapter to place.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHelpListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false attach: the caller adds the returned root.
    return ViewDataBinding.<FragmentHelpListItemBinding>inflateInternal(inflater, R.layout.fragment_help_list_item, null, false, component);
  }

  public static FragmentHelpListItemBinding bind(@NonNull View view) {
    // Binds an existing row root using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHelpListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_help_list_item.
    return (FragmentHelpListItemBinding)bind(component, view, R.layout.fragment_help_list_item);
  }
}

/*
 * Gives typed access to a glossary row's root LinearLayout and its term and definition text views,
 * and declares no bindable variables. Each inflate or bind overload without a component forwards
 * to the deprecated overload of the same shape with the default binding component. Every path
 * therefore ends in inflateInternal or bind for listitem_glossary.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;

/**
 * Data-binding base for listitem_glossary. Instances are created through inflateInternal or bind, which
 * pick the concrete subclass.
 */
@SuppressWarnings("unchecked")
public abstract class ListitemGlossaryBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout glossaryListItemLinearLayout;

  @NonNull
  public final TextView tvDefinition;

  @NonNull
  public final TextView tvTerm;

  /**
   * The concrete binding passes the views it found; the fields are final, so these references
   * never change.
   */
  protected ListitemGlossaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout glossaryListItemLinearLayout,
      TextView tvDefinition,
      TextView tvTerm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.glossaryListItemLinearLayout = glossaryListItemLinearLayout;
    this.tvDefinition = tvDefinition;
    this.tvTerm = tvTerm;
  }

  @NonNull
  public static ListitemGlossaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forwards with the default binding component, so this and the deprecated overload give the
    // same result.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListitemGlossaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The parent supplies layout params; the row is added to it only when attachToParent is true.
    return ViewDataBinding.<ListitemGlossaryBinding>inflateInternal(inflater, R.layout.listitem_glossary, parent, attachToParent, component);
  }

  @NonNull
  public static ListitemGlossaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the deprecated one-parent-less overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListitemGlossaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the root is created unattached and its layout params are not resolved against
    // a container.
    return ViewDataBinding.<ListitemGlossaryBinding>inflateInternal(inflater, R.layout.listitem_glossary, null, false, component);
  }

  public static ListitemGlossaryBinding bind(@NonNull View view) {
    // Forwards with the default binding component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListitemGlossaryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from listitem_glossary.
    return (ListitemGlossaryBinding)bind(component, view, R.layout.listitem_glossary);
  }
}

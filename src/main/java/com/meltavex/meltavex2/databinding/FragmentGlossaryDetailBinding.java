/*
 * Holds the four typed views of the glossary detail layout, a LinearLayout, two TextViews and a
 * WebView, as final fields set once by the constructor from views the subclass has already looked
 * up. The root is not among them and is reached through getRoot. Every inflate and bind overload
 * funnels into ViewDataBinding with layout id fragment_glossary_detail; the non-deprecated ones
 * only add DataBindingUtil's default component. No bindable variables are declared, so nothing is
 * pushed into these views through this class.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meltavex.meltavex2.R;

/**
 * Data-binding base for fragment_glossary_detail. Instances are created through inflateInternal or bind, which
 * pick the concrete subclass.
 */
@SuppressWarnings("unchecked")
public abstract class FragmentGlossaryDetailBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout glossaryContent;

  @NonNull
  public final TextView glossaryDetailPlaceholder;

  @NonNull
  public final TextView tvTermDetail;

  /**
   * Typed as a WebView, so the definition can be loaded as web content rather than as plain text.
   */
  @NonNull
  public final WebView wvDefinitionDetail;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the views arrive
   * already cast.
   */
  protected FragmentGlossaryDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout glossaryContent,
      TextView glossaryDetailPlaceholder,
      TextView tvTermDetail,
      WebView wvDefinitionDetail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.glossaryContent = glossaryContent;
    this.glossaryDetailPlaceholder = glossaryDetailPlaceholder;
    this.tvTermDetail = tvTermDetail;
    this.wvDefinitionDetail = wvDefinitionDetail;
  }

  @NonNull
  public static FragmentGlossaryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates to the deprecated overload, so there is one inflateInternal path.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGlossaryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true the root is added to parent, so parent must then be non-null.
    return ViewDataBinding.<FragmentGlossaryDetailBinding>inflateInternal(inflater, R.layout.fragment_glossary_detail, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentGlossaryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the root comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGlossaryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false attach: the caller adds the returned root.
    return ViewDataBinding.<FragmentGlossaryDetailBinding>inflateInternal(inflater, R.layout.fragment_glossary_detail, null, false, component);
  }

  public static FragmentGlossaryDetailBinding bind(@NonNull View view) {
    // Binds an existing root using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGlossaryDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_glossary_detail.
    return (FragmentGlossaryDetailBinding)bind(component, view, R.layout.fragment_glossary_detail);
  }
}

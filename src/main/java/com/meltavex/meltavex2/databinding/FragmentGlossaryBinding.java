/*
 * Holds the seven typed view references of the glossary screen, set once by the constructor, for
 * code that drives the list, the search field, the shimmer placeholder, the toggle group and the
 * no-results text. It declares no bindable variables, so no values are pushed into the views
 * through it. Every inflate and bind overload ends in one of two ViewDataBinding calls with layout
 * id fragment_glossary; the non-deprecated overloads only add DataBindingUtil's default component.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.meltavex.meltavex2.R;

/**
 * Data-binding base for fragment_glossary. Instances are created through inflateInternal or bind, which
 * pick the concrete subclass.
 */
@SuppressWarnings("unchecked")
public abstract class FragmentGlossaryBinding extends ViewDataBinding {
  /**
   * Typed as a plain View, so only generic view calls such as visibility apply.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView glossaryRecyclerView;

  @NonNull
  public final SearchView searchGlossary;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  /**
   * This is the layout's root; the subclass passes its root slot here rather than a child view.
   */
  @NonNull
  public final SlidingPaneLayout slidingPaneLayout;

  @NonNull
  public final MaterialButtonToggleGroup toggleButtonGroup;

  @NonNull
  public final TextView tvNoSearchResults;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the views arrive
   * already cast.
   */
  protected FragmentGlossaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider,
      RecyclerView glossaryRecyclerView,
      SearchView searchGlossary,
      ShimmerFrameLayout shimmerLayout,
      SlidingPaneLayout slidingPaneLayout,
      MaterialButtonToggleGroup toggleButtonGroup,
      TextView tvNoSearchResults) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.glossaryRecyclerView = glossaryRecyclerView;
    this.searchGlossary = searchGlossary;
    this.shimmerLayout = shimmerLayout;
    this.slidingPaneLayout = slidingPaneLayout;
    this.toggleButtonGroup = toggleButtonGroup;
    this.tvNoSearchResults = tvNoSearchResults;
  }

  @NonNull
  public static FragmentGlossaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates to the deprecated overload, so both paths share a single inflateInternal call.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGlossaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true the root is added to parent, so parent must then be non-null.
    return ViewDataBinding.<FragmentGlossaryBinding>inflateInternal(inflater, R.layout.fragment_glossary, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentGlossaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGlossaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false attach: the caller must add the returned root itself.
    return ViewDataBinding.<FragmentGlossaryBinding>inflateInternal(inflater, R.layout.fragment_glossary, null, false, component);
  }

  public static FragmentGlossaryBinding bind(@NonNull View view) {
    // Binds an existing root using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGlossaryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_glossary.
    return (FragmentGlossaryBinding)bind(component, view, R.layout.fragment_glossary);
  }
}

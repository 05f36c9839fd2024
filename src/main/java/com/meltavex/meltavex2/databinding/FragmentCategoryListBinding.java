/*
 * Declares the data-binding class for the category list screen: its views, an included sort layout
 * binding and a bindable CategoryViewModel. The static inflate and bind methods delegate to
 * ViewDataBinding, which returns a concrete subclass for fragment_category_list; that subclass
 * supplies setCategoryViewModel. Unlike the plain view bindings, every view arrives already
 * resolved as a constructor argument, not through findViewById checks in this class.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.features.catalog.framework.CategoryViewModel;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FragmentCategoryListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView categoriesListView;

  @NonNull
  public final LinearLayout categoryShimmerLinearLayout;

  @NonNull
  public final ConstraintLayout constraintCategegory;

  @NonNull
  public final TextView emptyCategoryHead;

  @NonNull
  public final TextView emptyCategorySub;

  @NonNull
  public final FloatingActionButton floatingActionButtonCategory;

  @NonNull
  public final ShimmerFrameLayout shimmerFrameLayoutCategory;

  @NonNull
  public final SortLayoutBinding sortCategory;

  /**
   * Backing field for the categoryViewModel variable. It is null until setCategoryViewModel is
   * called, so getCategoryViewModel can return null.
   */
  @Bindable
  protected CategoryViewModel mCategoryViewModel;

  protected FragmentCategoryListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView categoriesListView, LinearLayout categoryShimmerLinearLayout,
      ConstraintLayout constraintCategegory, TextView emptyCategoryHead,
      TextView emptyCategorySub, FloatingActionButton floatingActionButtonCategory,
      ShimmerFrameLayout shimmerFrameLayoutCategory, SortLayoutBinding sortCategory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoriesListView = categoriesListView;
    this.categoryShimmerLinearLayout = categoryShimmerLinearLayout;
    this.constraintCategegory = constraintCategegory;
    this.emptyCategoryHead = emptyCategoryHead;
    this.emptyCategorySub = emptyCategorySub;
    this.floatingActionButtonCategory = floatingActionButtonCategory;
    this.shimmerFrameLayoutCategory = shimmerFrameLayoutCategory;
    this.sortCategory = sortCategory;
    // Registers the included sort binding as nested in this one, so the data binding library
    // treats it as part of this binding rather than as a standalone binding.
    setContainedBinding(this.sortCategory);
  }

  public abstract void setCategoryViewModel(@Nullable CategoryViewModel categoryViewModel);

  @Nullable
  public CategoryViewModel getCategoryViewModel() {
    return mCategoryViewModel;
  }

  @NonNull
  public static FragmentCategoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component set through DataBindingUtil, which is null when none has
    // been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCategoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The deprecated overloads take the component explicitly; the non-deprecated ones route here
    // with the default component.
    return ViewDataBinding.<FragmentCategoryListBinding>inflateInternal(inflater, R.layout.fragment_category_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCategoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCategoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no root and no attachment, so the caller decides where the view goes.
    return ViewDataBinding.<FragmentCategoryListBinding>inflateInternal(inflater, R.layout.fragment_category_list, null, false, component);
  }

  public static FragmentCategoryListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCategoryListBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated; the result is cast because ViewDataBinding.bind
    // returns the general type.
    return (FragmentCategoryListBinding)bind(component, view, R.layout.fragment_category_list);
  }
}

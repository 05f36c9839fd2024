/*
 * Declares the typed view references and the share view model slot for the card preview layout,
 * and leaves storing and rebinding to a subclass. The three view fields are set once by the
 * constructor, from views the subclass has already looked up, and are never reassigned. Both
 * inflate overloads and bind go through ViewDataBinding with DataBindingUtil's default component
 * and return the result typed as this base class.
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
 * Data-binding base for fragment_filecard_preview (the card preview pane). Instances come from inflate or bind, which pick
 * FragmentFilecardPreviewBindingImpl through the mapper.
 */
public abstract class FragmentFilecardPreviewBinding extends ViewDataBinding {
  /**
   * Typed as the Material floating action button, so callers can attach click handling to it
   * without a cast.
   */
  @NonNull
  public final com.google.android.material.floatingactionbutton.FloatingActionButton floatingActionButtonPreview;

  @NonNull
  public final com.google.android.material.tabs.TabLayout tabLayout;

  /**
   * The pager that the tab layout above sits beside; both come from the same inflated tree.
   */
  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 viewPagerFilecardPreview;

  /**
   * Null until a setter runs; getShareViewModel simply returns whatever was last stored here.
   */
  @Bindable
  protected com.meltavex.meltavex2.features.catalog.framework.ShareViewModel mShareViewModel;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the views arrive
   * already cast from its bindings array.
   */
  protected FragmentFilecardPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount, com.google.android.material.floatingactionbutton.FloatingActionButton floatingActionButtonPreview, com.google.android.material.tabs.TabLayout tabLayout, androidx.viewpager2.widget.ViewPager2 viewPagerFilecardPreview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.floatingActionButtonPreview = floatingActionButtonPreview;
    this.tabLayout = tabLayout;
    this.viewPagerFilecardPreview = viewPagerFilecardPreview;
  }

  /**
   * The implementation stores the model, marks its dirty bit and requests a rebind.
   */
  public abstract void setShareViewModel(@Nullable com.meltavex.meltavex2.features.catalog.framework.ShareViewModel shareViewModel);

  @Nullable
  public com.meltavex.meltavex2.features.catalog.framework.ShareViewModel getShareViewModel() {
    return mShareViewModel;
  }

  @NonNull
  public static FragmentFilecardPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the root is added to parent, so parent must then be non-null.
    return ViewDataBinding.<FragmentFilecardPreviewBinding>inflateInternal(inflater, R.layout.fragment_filecard_preview, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentFilecardPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller gets a detached root to add itself.
    return inflate(inflater, null, false);
  }

  public static FragmentFilecardPreviewBinding bind(@NonNull View view) {
    // Binds an already inflated root of this layout and casts the result to this base type.
    return (FragmentFilecardPreviewBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_filecard_preview);
  }
}

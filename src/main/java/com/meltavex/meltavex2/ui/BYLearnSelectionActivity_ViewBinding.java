package com.meltavex.meltavex2.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.meltavex2.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds the learn selection's pager and tabs (ButterKnife finds it by name).
 */
public final class BYLearnSelectionActivity_ViewBinding implements Unbinder {
  private BYLearnSelectionActivity target;

  @UiThread
  public BYLearnSelectionActivity_ViewBinding(BYLearnSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BYLearnSelectionActivity_ViewBinding(BYLearnSelectionActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BYLearnSelectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.mTabLayout = null;
  }
}

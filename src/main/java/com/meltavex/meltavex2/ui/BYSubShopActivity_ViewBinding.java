/*
 * Binds the sub-shop activity's viewPager and mTabLayout fields, looking the views up in the
 * window's decor view unless a root view is given. unbind nulls both fields and may run only once.
 */
package com.meltavex.meltavex2.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.meltavex.meltavex2.R;

/**
 * Looks up the sub-shop's views: the pager of the plans and its tabs.
 */
public class BYSubShopActivity_ViewBinding implements Unbinder {
  private BYSubShopActivity target;

  public BYSubShopActivity_ViewBinding(BYSubShopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BYSubShopActivity_ViewBinding(BYSubShopActivity target, View source) {
    this.target = target;

    // The layout's vp_benefits view must be a BYNonSwipeableAndAutoViewPager, because the lookup
    // casts it to that type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_benefits, "field 'viewPager'", BYNonSwipeableAndAutoViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.sub_tabs, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    BYSubShopActivity target = this.target;
    // A second unbind throws, since the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.mTabLayout = null;
  }
}

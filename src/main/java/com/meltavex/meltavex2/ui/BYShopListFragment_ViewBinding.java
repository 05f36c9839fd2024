/*
 * Binding fills the shop list fragment's mRecyclerView and mEmptyView fields from the given root
 * view. unbind nulls both fields and the target, and it may be called only once.
 */
package com.meltavex.meltavex2.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltavex.meltavex2.R;

/**
 * Looks up the shop list's views: the list and its empty-state text.
 */
public class BYShopListFragment_ViewBinding implements Unbinder {
  private BYShopListFragment target;

  public BYShopListFragment_ViewBinding(BYShopListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent from the layout or the
    // view has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_products, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.shop_empty_state_view, "field 'mEmptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    BYShopListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
  }
}

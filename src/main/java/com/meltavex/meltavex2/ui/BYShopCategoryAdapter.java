/*
 * Each row is inflated from listitem_shop_category and shows only the category's name in tv_title;
 * the click listener is passed unchanged to BYAbstractAdapter.
 */
package com.meltavex.meltavex2.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYShopCategory;

/** Shows the shop's categories by name. */
public class BYShopCategoryAdapter
        extends BYAbstractAdapter<BYShopCategory, BYShopCategoryAdapter.CategoryViewHolder> {

    public BYShopCategoryAdapter(AdapterClickListener<BYShopCategory> clickListener) {
        super(clickListener);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        return new CategoryViewHolder(inflate(R.layout.listitem_shop_category, container));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder viewHolder, BYShopCategory category) {
        viewHolder.mTitle.setText(category.getName());
    }

    static class CategoryViewHolder extends BasicViewHolder {

        final TextView mTitle;

        CategoryViewHolder(View v) {
            super(v);
            // The title view is looked up once per holder, so rebinding a recycled row only sets
            // its text.
            mTitle = v.findViewById(R.id.tv_title);
        }
    }
}

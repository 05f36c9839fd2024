/*
 * Binds the detail fragment's views. The constructor looks up each view by id in the inflated
 * layout, casts it and stores it in the fragment's field. It also routes clicks on the purchase
 * button to the fragment's purchase method. unbind clears those fields and the listener, and it
 * may run only once per binding.
 */
package com.meltavex.meltavex2.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltavex.meltavex2.R;

public class BYProductDetailFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as cleared and makes a second unbind call
     * throw.
     */
    private BYProductDetailFragment target;

    /**
     * Kept so that unbind can remove the click listener from the same view it was attached to.
     */
    private View purchaseButtonView;

    public BYProductDetailFragment_ViewBinding(final BYProductDetailFragment target, View source) {
        this.target = target;

        target.mViewSwitcher = Utils.findRequiredViewAsType(source, R.id.view_switcher, "field 'mViewSwitcher'", ViewSwitcher.class);
        target.mSpinner = Utils.findRequiredViewAsType(source, R.id.progress_bar_load_image, "field 'mSpinner'", ProgressBar.class);
        target.mImage = Utils.findRequiredViewAsType(source, R.id.iv_product, "field 'mImage'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
        // The button is found once and then cast, because the same view serves both the field and
        // the click method.
        purchaseButtonView = Utils.findRequiredView(source, R.id.btn_purchase, "field 'mPurchaseButton' and method 'purchase'");
        target.mPurchaseButton = Utils.castView(purchaseButtonView, R.id.btn_purchase, "field 'mPurchaseButton'", Button.class);
        // ButterKnife's debouncing listener suppresses rapid repeat clicks before calling
        // target.purchase.
        purchaseButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.purchase();
            }
        });
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview_product, "field 'mWebView'", WebView.class);
    }

    @Override
    public void unbind() {
        BYProductDetailFragment target = this.target;
        // A second unbind finds target already null and fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mViewSwitcher = null;
        target.mSpinner = null;
        target.mImage = null;
        target.mTitle = null;
        target.mPurchaseButton = null;
        target.mWebView = null;

        // Removing the listener drops the inner class's reference to the fragment, so the view no
        // longer keeps the fragment reachable.
        purchaseButtonView.setOnClickListener(null);
        purchaseButtonView = null;
    }
}

/*
 * Holds typed references to the views of the product detail layout. inflate creates the layout and
 * hands it to bind, which finds a divider, an included shop product row and a web view by id. bind
 * returns them wrapped around a ConstraintLayout root. The first missing id ends the lookup with a
 * NullPointerException naming that resource.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class FragmentProductDetailBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final ListitemShopProductBinding shopProduct;

    @NonNull
    public final WebView webviewProduct;

    private FragmentProductDetailBinding(
            @NonNull final ConstraintLayout rootView
            , @NonNull final View divider
            , @NonNull final ListitemShopProductBinding shopProduct
            , @NonNull final WebView webviewProduct
    ) {
        this.rootView = rootView;
        this.divider = divider;
        this.shopProduct = shopProduct;
        this.webviewProduct = webviewProduct;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentProductDetailBinding inflate(@NonNull final LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout parameters from one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentProductDetailBinding inflate(@NonNull final LayoutInflater inflater
            , @Nullable final ViewGroup parent
            , final boolean attachToParent
    ) {
        // Always inflates with attach set to false so the parent only supplies layout parameters;
        // the view is then added with addView only when attachToParent is true.
        final View root = inflater.inflate(R.layout.fragment_product_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentProductDetailBinding bind(@NonNull final View rootView) {


        int id;
        // Each step stores its id before searching, so a break leaves the id of the first missing
        // view for the error message.
        missingId: {
            id = R.id.divider;
            final View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }


            id = R.id.shop_product;
            final View shopProduct = rootView.findViewById(id);
            if (shopProduct == null) {
                break missingId;
            }
            final ListitemShopProductBinding binding = ListitemShopProductBinding.bind(shopProduct);

            id = R.id.webview_product;
            final WebView webviewProduct = rootView.findViewById(id);
            if (webviewProduct == null) {
                break missingId;
            }

            // Reached only when all three views exist; the root is cast, so a layout whose root is
            // not a ConstraintLayout fails with ClassCastException.
            return new FragmentProductDetailBinding((ConstraintLayout) rootView
                    , divider
                    , binding
                    , webviewProduct
            );
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

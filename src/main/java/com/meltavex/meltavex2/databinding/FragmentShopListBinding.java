/*
 * Gives typed access to the shop list layout. inflate builds the layout, adds it to a parent only
 * on request, and passes it to bind. bind looks up a product RecyclerView and an empty-state
 * TextView by id under a LinearLayout root. If either view is absent, bind throws
 * NullPointerException with the resource name of the missing id.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class FragmentShopListBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerViewProducts;

    @NonNull
    public final TextView shopEmptyStateView;

    private FragmentShopListBinding(
            @NonNull final LinearLayout rootView
            , @NonNull final RecyclerView recyclerViewProducts
            , @NonNull final TextView shopEmptyStateView
    ) {
        this.rootView = rootView;
        this.recyclerViewProducts = recyclerViewProducts;
        this.shopEmptyStateView = shopEmptyStateView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentShopListBinding inflate(@NonNull final LayoutInflater inflater) {
        // With no parent the inflated root gets no parent layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentShopListBinding inflate(@NonNull final LayoutInflater inflater
            , @Nullable final ViewGroup parent
            , final boolean attachToParent
    ) {
        // Inflating with false and calling addView afterwards keeps the parent's layout parameters
        // while leaving attachment to the attachToParent flag.
        final View root = inflater.inflate(R.layout.fragment_shop_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentShopListBinding bind(@NonNull final View rootView) {


        int id;
        // The labelled block lets a failed lookup jump straight to the error path; id then still
        // holds the id that was not found, for example the recycler view's id if that lookup fails
        // first.
        missingId: {
            id = R.id.recycler_view_products;
            final RecyclerView recyclerViewProducts = rootView.findViewById(id);
            if (recyclerViewProducts == null) {
                break missingId;
            }


            id = R.id.shop_empty_state_view;
            final TextView shopEmptyStateView = rootView.findViewById(id);
            if (shopEmptyStateView == null) {
                break missingId;
            }

            // Built only when both views exist; the root is cast to LinearLayout.
            return new FragmentShopListBinding((LinearLayout) rootView
                    , recyclerViewProducts
                    , shopEmptyStateView
            );
        }
        final String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

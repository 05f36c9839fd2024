package com.meltavex.meltavex2.ui;

import androidx.fragment.app.Fragment;

/**
 * A page of the shop (the list or a product's detail). The page that is showing tells its activity
 * that it is the selected one, so that the activity hands it the back presses first.
 */
public abstract class BYShopFragment extends Fragment {

    /** @return true when the page has handled the back press itself */
    public abstract boolean onBackPressed();

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof ShopFragmentCallback) {
            ((ShopFragmentCallback) getActivity()).setSelectedFragment(this);
        }
    }

    public interface ShopFragmentCallback {
        void setSelectedFragment(BYShopFragment shopFragment);
    }
}

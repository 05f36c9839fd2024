/*
 * Hosts the subscription shop as a pager of fragments. The tabs and the ad-free page appear only
 * when the build has ENABLE_AD set and remote config reports adFreeEnabledShop. Otherwise the tab
 * bar is hidden and the title is set to premium. onCreate and getCount test the same condition so
 * that the pager's size matches whether tabs are shown. Opening the shop also clears the stored
 * deeplink-open-shop flag.
 */
package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.persistence.BYFirebaseRemoteConfig;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.google.android.material.tabs.TabLayout;

public class BYSubShopActivity extends BYAbstractActivity {

    @BindView(R.id.vp_benefits)
    BYNonSwipeableAndAutoViewPager viewPager;

    @BindView(R.id.sub_tabs)
    TabLayout mTabLayout;

    @Override
    protected int getLayout() {
        // Returns -1, while onCreate sets the content view itself right after super.onCreate.
        return -1;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.contentview_sub_shop);
        ButterKnife.bind(this);

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);
        viewPager.setSwipeEnabled(true);

        if (BuildConfig.ENABLE_AD && BYFirebaseRemoteConfig.getInstance().adFreeEnabledShop()) {
            mTabLayout.setupWithViewPager(viewPager);
        } else {
            mTabLayout.setVisibility(View.GONE);
            setTitle(R.string.premium);
        }

        BYSharedPreferences preferences = new BYSharedPreferences(this);
        // Clears the flag once the shop opens, so that a deeplink request to open the shop is used
        // only once.
        if (preferences.getDeeplinkOpenShop()) {
            preferences.setDeeplinkOpenShop(false);
        }
    }

    public static void startSubShop(Context appContext) {
        // The intent is built with the application context, but it is launched from the context
        // that was passed in.
        appContext.startActivity(new Intent(appContext.getApplicationContext(), BYSubShopActivity.class));
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            // default is placed with case 0, so any position other than 1 gets the premium
            // fragment. Position 0 gives premium and position 1 gives ad-free.
            switch (position) {
                default:
                case 0:
                    fragment = BYSubShopPremiumFragment.newInstance();
                    break;
                case 1:
                    fragment = BYSubShopAdFreeFragment.newInstance();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            if (BuildConfig.ENABLE_AD && BYFirebaseRemoteConfig.getInstance().adFreeEnabledShop()) {
                // In tab mode, the page count equals the number of tab titles. If the array held
                // three titles, position 2 would fall to default and show premium again.
                return getResources().getStringArray(R.array.subscription_shop_tab_titles).length;
            } else {
                return 1;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles come from the array that sizes the pager in tab mode, so any position
            // within getCount is a valid index.
            return getResources().getStringArray(R.array.subscription_shop_tab_titles)[position];
        }
    }
}

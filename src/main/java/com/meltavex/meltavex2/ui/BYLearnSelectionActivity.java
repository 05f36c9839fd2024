/*
 * Lets the user choose a learn method, with one tab per enabled method, and then starts the
 * learning screen. It refuses to continue when no active cards exist. In eligible builds it
 * preloads an interstitial ad. showInterstitial stores the chosen position in the
 * "current_learnengine" setting, which onResume and the home screen read back, and then launches
 * learning either when the ad closes or right away.
 */
package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.authorization.BYAuthorityManager;
import com.meltavex.meltavex2.intro.BYTourGuide;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnMethodFactory;
import com.meltavex.meltavex2.model.BYFeatureType;
import com.meltavex.meltavex2.persistence.BYFirebaseRemoteConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Tabs and the setting share the same positions, because both come from the enabled learn method
 * list.
 */
public class BYLearnSelectionActivity extends BYAbstractActivity {

    @BindView(R.id.view_pager)
    ViewPager viewPager;

    @BindView(R.id.tabs)
    TabLayout mTabLayout;

    private static final String TAG = "BYLearnSelectionAct";

    private BYFirebaseRemoteConfig mFirebaseRemoteConfig;
    private InterstitialAd mInterstitialAd;

    @Override
    protected int getLayout() {
        return R.layout.contentview_learn_selection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        int cardCount = MeltaVex2.dataManager().getFilecardDAO().loadActiveCardCount();
        // The dialog cannot be cancelled and its button finishes the activity, so without active
        // cards the user can only leave; the rest of onCreate still runs behind it.
        if (cardCount < 1) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.error)
                    .setMessage(R.string.catalog_no_cards_in_database)
                    .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> finish())
                    .setCancelable(false)
                    .show();
        }

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(sectionsPagerAdapter);

        // Keeps up to two pages on each side of the current one alive while the user swipes.
        viewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(viewPager);

        // With a single enabled method there is nothing to switch between, so the tab strip is
        // hidden.
        if (sectionsPagerAdapter.getCount() == 1) {
            mTabLayout.setVisibility(View.GONE);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
        }

        startFileCardSlidePageFragmentTutorial();

        if(mFirebaseRemoteConfig == null){
            mFirebaseRemoteConfig = MeltaVex2.getFirebaseRemoteConfig();
        }

        // An ad is prepared only when the build enables ads, remote config allows them before
        // learning, and the user holds neither of the two ad-free rights.
        if(BuildConfig.ENABLE_AD && mFirebaseRemoteConfig.adEnablePreLearning() && !BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.FEATURE_AD_FREE) && !BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.FEATURE_AD_FREE_MOBILE)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Non-release builds register this device as a test device, using the hex-encoded MD5
            // digest of its ANDROID_ID.
            if (Boolean.FALSE.equals(BuildConfig.RELEASE_MODE)) {
                String android_id = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                String deviceId = new String(Hex.encodeHex(DigestUtils.md5(android_id)));
                adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").addTestDevice(deviceId).build();
            }
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(mFirebaseRemoteConfig.getPreLearningAdId());
            mInterstitialAd.loadAd(adRequest);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Integer learnmentSelectPos = MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("current_learnengine");
        // Returns to the tab of the method that was chosen last.
        viewPager.setCurrentItem(learnmentSelectPos);
    }

    public void showInterstitial(Integer learnMethodPos) {
        // The choice is stored before any ad shows, so it persists even if the ad delays the
        // launch.
        MeltaVex2.dataManager().getSettingsDAO().saveValue(learnMethodPos.intValue(), "current_learnengine");
        final Intent intent = new Intent(this, BYLearningActivity.class);
        // SINGLE_TOP reuses a learning activity that is already at the top instead of stacking a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // If no ad exists or it has not finished loading, learning starts immediately; otherwise
        // launching waits for the ad to be closed.
        if(mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    startActivity(intent);
                }
            });
            mInterstitialAd.show();
        } else {
            startActivity(intent);
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a fragment for the id of the enabled method at that position.
            return BYLearnSelectionFragment.newInstance(BYLearnMethodFactory.getEnabledLearnMethodAtPosition(position).getId());
        }

        @Override
        public int getCount() {
            return BYLearnMethodFactory.Companion.getEnabledLearnMethodMethods().size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            BYLearnMethodFactory.Method learnMethod = BYLearnMethodFactory.getEnabledLearnMethodAtPosition(position);
            // The tab title is the method's short name resource.
            return getResources().getString(learnMethod.getShortNameId());
        }
    }

    void startFileCardSlidePageFragmentTutorial() {
        SharedPreferences pref = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
        // Defaults to true, so the tour starts on the first visit unless the flag has been
        // cleared.
        boolean tutorialTour = pref.getBoolean("introTourRunning", true);

        if (BuildConfig.SHOW_INTRO_TOUR && tutorialTour) {
            BYTourGuide.getInstance().startLearnSelectionTour(this);
        }
    }
}

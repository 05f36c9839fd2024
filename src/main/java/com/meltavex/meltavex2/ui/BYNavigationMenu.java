/*
 * Builds the side drawer for a menu activity and decides what each drawer entry does. It inflates
 * a navigation view into the activity's drawer layout, fills it from the activity's own menu
 * resource, and shows or hides entries based on build flags and the user's rights. Tapping an
 * entry only records its id and closes the drawer. The toggle's close callback then opens the
 * matching screen, runs a sync, or shows the premium dialog for gated OCR entries. The host must
 * forward syncState, onConfigurationChanged and onOptionsItemSelected so the action bar toggle
 * stays in step with the drawer.
 */
package com.meltavex.meltavex2.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.authorization.BYAuthorityManager;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.features.catalog.presentation.BYCatalogActivity;
import com.meltavex.meltavex2.model.BYFeatureType;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.game.BrainBattleActivity;
import com.meltavex.meltavex2.ui.help.BYHelpActivity;
import com.meltavex.meltavex2.ui.learncoach.RNLearnCoachActivity;
import com.meltavex.meltavex2.ui.legals.BYImprintActivity;
import com.meltavex.meltavex2.ui.legals.BYLegalNoticeActivity;
import com.meltavex.meltavex2.ui.rnocr.RNOCRActivity;
import com.google.android.material.navigation.NavigationView;

public class BYNavigationMenu implements NavigationView.OnNavigationItemSelectedListener {

    public static final String TAG = "BYNavigationMenu";

    private ActionBarDrawerToggle actionBarDrawerToggle;
    private final BYAbstractMenuActivity activity;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    /**
     * Holds the id picked in onNavigationItemSelected until the drawer has finished closing, where
     * it is read and reset to 0. Because resource ids are non-zero, 0 falls to the default branch,
     * so closing the drawer without a pick does nothing.
     */
    private int menuItemId;
    /**
     * Loaded here and reloaded by updateNavigationMenu. It can be null when no user is stored.
     */
    private BYUser user;

    public BYNavigationMenu(final BYAbstractMenuActivity activity) {
        this.activity = activity;
        // The drawer layout has to be looked up before the navigation view, because
        // setNavigationView inflates against drawerLayout and then adds the view to it.
        setDrawerLayout(activity);
        setNavigationView(activity);
        navigationView.setNavigationItemSelectedListener(this);
        // Draws divider lines between the menu groups of the inflated menu.
        MenuCompat.setGroupDividerEnabled(navigationView.getMenu(), true);

        user = MeltaVex2.dataManager().getUserDAO().loadUser();

        // Ties the action bar home button to the drawer. The two strings are only the
        // accessibility descriptions for opening and closing.
        actionBarDrawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, R.string.open_drawer, R.string.close_drawer) {
            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                // Screens are started here, once the drawer has settled closed, not at the moment
                // of the tap. A pick therefore takes effect only after the close animation ends.
                switch (menuItemId) {
                    // OCR needs both SCAN_TRANSLATE and CREATE_VOCAB_CARDS. Missing either one
                    // shows the same premium dialog rather than opening the screen.
                    case R.id.ocr:
                        if (BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.SCAN_TRANSLATE)) {
                            if (BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.CREATE_VOCAB_CARDS)) {
                                Intent rnOCRIntent = new Intent(activity, RNOCRActivity.class);
                                activity.startActivity(rnOCRIntent);
                            } else {
                                showNotPremiumDialog();
                            }
                        } else {
                            showNotPremiumDialog();
                        }
                        break;
                    case R.id.voclist:
                        if (BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.VOC_LIST)) {
                            if (BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.CREATE_VOCAB_CARDS)) {
                                // Voc list and dictionary open the same RNOCRActivity as OCR. They
                                // differ only by a boolean extra, "isVoclistMode" or "isDicMode";
                                // the plain OCR entry sends neither.
                                Intent rnVocListIntent = new Intent(activity, RNOCRActivity.class);
                                Bundle vocListBundle = new Bundle();
                                vocListBundle.putBoolean("isVoclistMode", true);
                                rnVocListIntent.putExtras(vocListBundle);
                                activity.startActivity(rnVocListIntent);
                            } else {
                                showNotPremiumDialog();
                            }
                        } else {
                            showNotPremiumDialog();
                        }
                        break;
                    case R.id.dictionary:
                        if (BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.DICTIONARY)) {
                            if (BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.CREATE_VOCAB_CARDS)) {
                                Intent rnDicIntent = new Intent(activity, RNOCRActivity.class);
                                Bundle dicBundle = new Bundle();
                                dicBundle.putBoolean("isDicMode", true);
                                rnDicIntent.putExtras(dicBundle);
                                activity.startActivity(rnDicIntent);
                            } else {
                                showNotPremiumDialog();
                            }
                        } else {
                            showNotPremiumDialog();
                        }
                        break;
                    case R.id.menu_catalog:
                        Intent catalogIntent = new Intent(activity, BYCatalogActivity.class);
                        // With CLEAR_TOP, if a catalog activity is already in the task, the
                        // activities above it are finished and that instance is reused instead of
                        // stacking a second one.
                        catalogIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(catalogIntent);
                        break;
                    case R.id.menu_glossary_navmenu:
                        Intent glossaryIntent = new Intent(activity, BYGlossaryActivity.class);
                        activity.startActivity(glossaryIntent);
                        // Only the glossary gets this slide animation. It must follow
                        // startActivity to apply to that transition.
                        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        break;
                    case R.id.menu_help:
                        Intent helpIntent = new Intent(activity, BYHelpActivity.class);
                        activity.startActivity(helpIntent);
                        break;
                    case R.id.menu_home:
                        Intent homeIntent = new Intent(activity, BYHomePieChartActivity.class);
                        activity.startActivity(homeIntent);
                        break;
                    case R.id.menu_imprint:
                        Intent imprintIntent = new Intent(activity, BYImprintActivity.class);
                        activity.startActivity(imprintIntent);
                        break;
                    case R.id.menu_catalog_lesson_learn:
                        Intent intentS1 = new Intent(activity, BYLearnSelectionActivity.class);
                        activity.startActivity(intentS1);
                        break;
                    case R.id.menu_catalog_lesson_statistics:
                        Intent listIntent = new Intent(activity, BYListActivity.class);
                        // NO_HISTORY keeps the list screen off the back stack once the user leaves
                        // it. The "start" extra asks it to open on statistics.
                        listIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        listIntent.putExtra("start", "statistics");
                        activity.startActivity(listIntent);
                        break;
                    case R.id.menu_settings:
                        Intent configIntent = new Intent(activity, BYConfigActivity.class);
                        activity.startActivity(configIntent);
                        break;
                    case R.id.menu_todos:
                        Intent todosIntent = new Intent(activity, BYTodosActivity.class);
                        activity.startActivity(todosIntent);
                        break;
                    case R.id.menu_products:
                        Intent shopIntent = new Intent(activity, BYShopActivity.class);
                        activity.startActivity(shopIntent);
                        break;
                    case R.id.navmenu_synchronize:
                        // Sync stays on the current screen unless the registration dialog leads
                        // away.
                        handleStartSyncCall();
                        break;
                    case R.id.menu_legal_notice:
                        Intent legalIntent = new Intent(activity, BYLegalNoticeActivity.class);
                        activity.startActivity(legalIntent);
                        break;
                    case R.id.menu_game:
                        Intent gameIntent = new Intent(activity, BrainBattleActivity.class);
                        activity.startActivity(gameIntent);
                        break;
                    case R.id.menu_learncoach:
                        Intent rnLearncoachIntent = new Intent(activity, RNLearnCoachActivity.class);
                        activity.startActivity(rnLearncoachIntent);
                        break;
                    default:
                        break;
                }
                // Cleared so that a later close, such as a swipe with no new pick, does not repeat
                // the last navigation.
                menuItemId = 0;
            }
        };
        // The toggle only receives onDrawerClosed and animates its indicator once it is registered
        // as a listener.
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
    }

    /**
     * The dialog is not cancelable, so the user must either choose purchase, which opens the sub
     * shop, or back.
     */
    private void showNotPremiumDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.note)
                .setMessage(R.string.only_for_premium)
                .setPositiveButton(R.string.purchase_now, (dialog, which) -> {
                    Intent subShopIntent = new Intent(activity, BYSubShopActivity.class);
                    activity.startActivity(subShopIntent);
                })
                .setNegativeButton(R.string.back, null)
                .setCancelable(false)
                .show();
    }

    private void setDrawerLayout(final AppCompatActivity activity) {
        this.drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    }

    /**
     * The view is inflated with drawerLayout as parent so it gets drawer layout params, but it is
     * not attached yet. Its menu comes from the activity's getMenu() resource, and visibility is
     * set before the view is added.
     */
    private void setNavigationView(final BYAbstractMenuActivity activity) {
        this.navigationView = (NavigationView) LayoutInflater
                .from(activity)
                .inflate(R.layout.navmenu, drawerLayout, false);
        navigationView.inflateMenu(activity.getMenu());
        refreshNavItemVisibility();
        drawerLayout.addView(navigationView);
    }

    /**
     * findItem returns null when the activity's menu lacks an id, so every visibility change goes
     * through this null check.
     */
    private void setMenuItemVisibility(MenuItem item, Boolean isVisible) {
        if (item != null) {
            item.setVisible(isVisible);
        }
    }

    /**
     * Game, twist and help are only ever hidden here, never shown again, so calling this again
     * cannot restore them. Shop, OCR, voc list, dictionary, learncoach and glossary are set both
     * ways on each call.
     */
    public void refreshNavItemVisibility() {
        if (!BuildConfig.ENABLE_GAMIFICATION || !BuildConfig.ENABLE_RN) {
            MenuItem game = navigationView.getMenu().findItem(R.id.menu_game);
            if (game != null) {
                game.setVisible(false);
            }
        }

        if (!BuildConfig.ENABLE_TWIST_CARDS) {
            MenuItem twist = navigationView.getMenu().findItem(R.id.menu_learning_twisted);
            if (twist != null) {
                twist.setVisible(false);
            }
        }

        // Help is hidden only when there is no help content and the build also does not ship a
        // local help document.
        if (!BYHelpActivity.Companion.hasContent(activity.getApplicationContext()) && !BuildConfig.SHOW_LOCAL_HELP_DOCUMENT) {
            MenuItem help = navigationView.getMenu().findItem(R.id.menu_help);
            if (help != null) {
                help.setVisible(false);
            }
        }

        MenuItem shop = navigationView.getMenu().findItem(R.id.menu_products);
        // The shop is shown when the build has in-app purchases and the user lacks the
        // NO_IN_APP_PURCHASES right.
        if (BuildConfig.ENABLE_IN_APP_PURCHASE && !BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.NO_IN_APP_PURCHASES)) {
            setMenuItemVisibility(shop, true);
        } else {
            setMenuItemVisibility(shop, false);
        }

        MenuItem ocr = navigationView.getMenu().findItem(R.id.ocr);
        if (BuildConfig.ENABLE_OCR && checkUserCanUseFeatureWithoutShop(BYFeatureType.SCAN_TRANSLATE)) {
            setMenuItemVisibility(ocr, true);
        } else {
            setMenuItemVisibility(ocr, false);
        }

        MenuItem voclist = navigationView.getMenu().findItem(R.id.voclist);
        if (BuildConfig.ENABLE_OCR_VOC_LIST && checkUserCanUseFeatureWithoutShop(BYFeatureType.VOC_LIST)) {
            setMenuItemVisibility(voclist, true);
        } else {
            setMenuItemVisibility(voclist, false);
        }

        MenuItem dictionary = navigationView.getMenu().findItem(R.id.dictionary);
        if (BuildConfig.ENABLE_OCR_DICTIONARY && checkUserCanUseFeatureWithoutShop(BYFeatureType.DICTIONARY)) {
            setMenuItemVisibility(dictionary, true);
        } else {
            setMenuItemVisibility(dictionary, false);
        }

        MenuItem menu_learncoach = navigationView.getMenu().findItem(R.id.menu_learncoach);
        // Learncoach checks its right directly, unlike the three OCR entries, which go through
        // checkUserCanUseFeatureWithoutShop.
        if (BuildConfig.ENABLE_LEARNCOACH && BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.LEARNCOACH)) {
            setMenuItemVisibility(menu_learncoach, true);
        } else {
            setMenuItemVisibility(menu_learncoach, false);
        }

        MenuItem menuGlossary = navigationView.getMenu().findItem(R.id.menu_glossary_navmenu);
        // The glossary entry is visible exactly when the glossary has entries.
        setMenuItemVisibility(menuGlossary, !MeltaVex2.dataManager().getGlossaryDAO().isGlossaryEmpty());
    }

    /**
     * Returns false whenever the build lacks ENABLE_RN or the user holds SAFE_SYNC. Otherwise a
     * user without NO_IN_APP_PURCHASES always gets true. A user with it gets true only if fType is
     * also granted. Example: SAFE_SYNC false, NO_IN_APP_PURCHASES false, VOC_LIST false gives
     * true, so the item shows and tapping it leads to the premium dialog. The same user with
     * NO_IN_APP_PURCHASES true gets false, so the item is hidden.
     */
    private boolean checkUserCanUseFeatureWithoutShop(BYFeatureType fType) {
        boolean enableRn = BuildConfig.ENABLE_RN;
        boolean userIsPremium = BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.SAFE_SYNC);
        boolean userCanUseWithoutShop = BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.NO_IN_APP_PURCHASES);
        return !userIsPremium && enableRn && (!userCanUseWithoutShop || BYAuthorityManager.getInstance().hasUserRightOf(fType));
    }

    public void allowSidemenu(boolean allow) {
        if (!allow) {
            // Locked closed stops the drawer from being swiped open. Unlocked restores normal
            // swiping.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public void syncState() {
        // Aligns the toggle's indicator with whether the drawer is currently open. The host needs
        // to call this once its views are restored.
        actionBarDrawerToggle.syncState();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Sets the sync entry's title and the header name from the stored user and the initial-sync
     * flag. With no user, the entry is left untouched and the header shows the anonymous string. A
     * registered user gets "synchronize" plus their username. An anonymous user after a successful
     * initial sync gets "register" if SHOW_REGISTER_BUTTON is set, and otherwise the entry is
     * disabled and hidden. An anonymous user before initial sync keeps the current title.
     */
    public void updateNavigationMenu() {
        SharedPreferencesUtil spu = new SharedPreferencesUtil(MeltaVex2.applicationContext);
        boolean hasInitialSyncSucceeded = spu.hasInitialSyncSucceeded();

        MenuItem register = navigationView.getMenu().findItem(R.id.navmenu_synchronize);
        String usernameTextViewText = activity.getResources().getString(R.string.anonymous_user);

        user = MeltaVex2.dataManager().getUserDAO().loadUser();
        if (user != null) {
            if (!hasInitialSyncSucceeded || BuildConfig.SHOW_REGISTER_BUTTON || !user.isAnonymous()) {
                if (user.isAnonymous() && hasInitialSyncSucceeded) {
                    if (register != null) {
                        register.setTitle(activity.getResources().getString(R.string.register));
                    }
                } else if (!user.isAnonymous()) {
                    if (register != null) {
                        register.setTitle(activity.getResources().getString(R.string.synchronize));
                    }

                    usernameTextViewText = user.getUsername();
                }
            } else {
                if (register != null) {
                    register.setEnabled(false);
                    register.setVisible(false);
                    register.setTitle(activity.getResources().getString(R.string.synchronize));
                }
            }
        }

        // The first header view of the navmenu layout holds the text view that shows the name.
        TextView usernameTextView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.emailAddress);
        usernameTextView.setText(usernameTextViewText);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // True means the toggle consumed the home button press to open or close the drawer, so the
        // host should stop handling that item.
        if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The item is marked checked, and returning true keeps it shown as selected. The actual
        // navigation waits for onDrawerClosed, which closeDrawers triggers.
        menuItem.setChecked(true);
        menuItemId = menuItem.getItemId();
        drawerLayout.closeDrawers();
        return true;
    }

    public void closeDrawers() {
        drawerLayout.closeDrawers();
    }

    public boolean isShown() {
        return navigationView.isShown();
    }

    /**
     * When the user may sync, a command is sent to the synchronizer service. Otherwise a dialog
     * offers registration. Confirming it starts BYRegisterActivity with the anonymous-to-regular
     * flag, for a result with request code 1 that the host activity's onActivityResult receives.
     */
    public void handleStartSyncCall() {
        if (BYSynchronizerService.Service.isUserAllowedToSync()) {
            BYSynchronizerService.Service.sendCommand(activity, 1, false);
        } else {
            new AlertDialog.Builder(activity).setTitle(R.string.register).setMessage(R.string.please_register_message).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                Log.d(TAG, "Ok pressed on remind Registration Dialog");
                final Intent intent = new Intent(activity.getApplicationContext(), BYRegisterActivity.class);
                intent.putExtra("anonymous_to_regular_registration", true);
                activity.startActivityForResult(intent, 1);
            }).setNegativeButton(android.R.string.no, null).show();
        }
    }
}

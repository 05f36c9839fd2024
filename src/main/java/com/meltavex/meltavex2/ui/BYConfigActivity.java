/*
 * Builds the app's main settings screen from an XML preference resource, hides entries according
 * to build flags, enabled learn methods and user rights, and keeps each summary in step with the
 * stored value. onCreate looks up every preference by key, fills the learn-method list from the
 * enabled methods, removes hidden entries, registers the activity as a change listener on its
 * BYSharedPreferences instance, then calls updateSummary once with all set to true. After that,
 * each stored change calls updateSummary for just that key. Click handlers open sub-settings
 * screens, logout dialogs that differ for anonymous users, or a subscription flow that queries
 * Play Billing before opening the store or a shop screen.
 */
package com.meltavex.meltavex2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.Purchase;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.authorization.BYAuthorityManager;
import com.meltavex.meltavex2.billing.BYBillingRepository;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnMethodFactory;
import com.meltavex.meltavex2.logout.BYLogoutActivity;
import com.meltavex.meltavex2.logout.LogoutHelper;
import com.meltavex.meltavex2.model.BYFeatureType;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.dialog.BYProgressDialog;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.meltavex.meltavex2.ui.preferences.BYSliderPreference;
import com.meltavex.meltavex2.ui.util.BYSettingsActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BYConfigActivity extends BYSettingsActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Preference keys shared with the XML resource and other classes; findPreference and the key
	 * checks in updateSummary depend on them matching exactly.
	 */
	public static final String AUTOSYNC_WLAN = "autosync_wlan";
	public static final String FILECARD_ZOOM = "filecard_zoom";
	public static final String USER_PASSWORD = "password";
	public static final String USER_EMAIL_ADDRESS = "username";
	public static final String LEARNMETHOD_SETTINGS_SCREEN = "learnmethod_settings";
	public static final String LEARNMETHOD_POWER_SCREEN = "learnmethod_power";
	public static final String LEARNMETHOD_LONGTERM_SCREEN = "learnmethod_longterm";
	public static final String LEARNMETHOD_EXAM_SCREEN = "learnmethod_exam";
	public static final String MANAGE_SUBSCRIPTION = "manage_subscription";
	public static final String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";
	/**
	 * Takes two format arguments in order: the subscription SKU, then the app package name.
	 */
	public static final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";
	public static final String LOGOUT = "logout";
	public static final String NOTIFICATIONS_SCREEN = "notifications";
	public static final String CATEGORY_USER = "category_user";
	private static final boolean OVERRIDE_HOME_AS_UP = MeltaVex2.OVERRIDE_HOME_AS_UP;

	/**
	 * Stays false when no user is stored, so a missing user gets the regular logout and e-mail
	 * summary.
	 */
	private boolean isAnonymousUser = false;
	/**
	 * Set to true when a regular logout is confirmed; outside code reads and resets it through the
	 * getter and setter.
	 */
	private boolean isLogoutRunning = false;
	/**
	 * Both this field and activity hold this same activity; they let lambdas and anonymous classes
	 * use it without a qualified this.
	 */
	private Context context;
	private Activity activity;

	private CheckBoxPreference autosyncWlan;
	private ListPreference videoQuality;
	private EditTextPreference userEmail;
	private ListPreference lmActiveLearnmethod;
	private BYSharedPreferences bySharedPref;
	private ListPreference learningTwisted;
	private ListPreference showAlwaysCribPref;
	private BYSliderPreference numberPickerFilecardZoom;

	private Preference logout;
	private Preference manageSubscriptionAction;
	private Preference learnmethodPowerScreen;
	private Preference learnmethodLongtermScreen;
	private Preference learnmethodExamScreen;
	private Preference notificationsScreen;
	private PreferenceCategory learnMethodSettingsCategory;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.contentview_config);

		activity = this;
		context = this;
		if (OVERRIDE_HOME_AS_UP) {
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
		}

		// Created before the preferences are inflated, because getSharedPreferences below returns
		// this field and so it must be set before anything asks for preferences.
		bySharedPref = new BYSharedPreferences(this);
		addPreferencesFromResource(R.xml.config);

		BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
		if(user != null) {
			isAnonymousUser = user.isAnonymous();
		}
		// Each cast assumes the XML declares that exact preference type under the key; a mismatch
		// throws ClassCastException here.
		userEmail = (EditTextPreference) findPreference("username");

		lmActiveLearnmethod = (ListPreference) findPreference("current_learnengine");
		// Must run after the list is looked up and before updateSummary, whose summary reads
		// getEntry from these entries.
		setActiveLearnMethodEntries();
		autosyncWlan = (CheckBoxPreference) findPreference("autosync_wlan");
		learningTwisted = (ListPreference) findPreference("twist_question_answer");
		showAlwaysCribPref = (ListPreference) findPreference("always_show_crib");
		numberPickerFilecardZoom = (BYSliderPreference) findPreference("filecard_zoom");
		videoQuality = (ListPreference) findPreference("video_quality");
		logout = (Preference) findPreference(LOGOUT);
		notificationsScreen = findPreference(NOTIFICATIONS_SCREEN);
		learnmethodPowerScreen = findPreference(LEARNMETHOD_POWER_SCREEN);
		learnmethodLongtermScreen = findPreference(LEARNMETHOD_LONGTERM_SCREEN);
		learnmethodExamScreen = findPreference(LEARNMETHOD_EXAM_SCREEN);
		learnMethodSettingsCategory = (PreferenceCategory) findPreference(LEARNMETHOD_SETTINGS_SCREEN);
		manageSubscriptionAction = findPreference(MANAGE_SUBSCRIPTION);

		PreferenceScreen screen = getPreferenceScreen();

		// The video category is dropped from the root screen, but videoQuality keeps its
		// reference, so updateSummary still sets its summary off screen.
		if (BuildConfig.CONFIGSHOWVIDEO == false) {
			screen.removePreference((PreferenceCategory) findPreference("video_options"));
		}
		// Each disabled learn method removes only its own sub-screen link; the list of choices is
		// built separately from the enabled methods.
		if (!BYLearnMethodFactory.Method.LONG_TERM_MEMORY.isEnabled()) {
			learnMethodSettingsCategory.removePreference(learnmethodLongtermScreen);
		}
		if (!BYLearnMethodFactory.Method.EXAM.isEnabled()) {
			learnMethodSettingsCategory.removePreference(learnmethodExamScreen);
		}
		if (!BYLearnMethodFactory.Method.RANDOM.isEnabled()) {
			learnMethodSettingsCategory.removePreference(learnmethodPowerScreen);
		}
		if (!BuildConfig.ENABLE_TWIST_CARDS) {
			((PreferenceCategory) findPreference("learning_options")).removePreference(learningTwisted);
		}
		if (!BYNotificationsConfigActivity.hasContent()) {
			screen.removePreference((PreferenceCategory) findPreference("notifications_category"));
		}

		PreferenceGroup categoryUser = (PreferenceGroup) findPreference(CATEGORY_USER);
		if(!BuildConfig.ENABLE_LOGOUT) {
			categoryUser.removePreference(logout);
		}
		// The subscription entry is hidden when subscriptions are off in the build, or when the
		// user holds the right to have no in-app purchases.
		if(!BuildConfig.ENABLE_SUBSCRIPTION || BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.NO_IN_APP_PURCHASES)) {
			categoryUser.removePreference(manageSubscriptionAction);
		}

		// The listener is registered before the full pass, and the empty key is never compared
		// because all is true and each check short-circuits.
		bySharedPref.registerOnSharedPreferenceChangeListener(this);
		updateSummary(true, bySharedPref, "");
		// This replaces the handler for every thread in the process, not just this screen; any
		// uncaught exception ends in an app restart with the application context.
		final Context appContext = getApplicationContext();
		Thread.setDefaultUncaughtExceptionHandler((thread, tr) -> LogoutHelper.restartApp(appContext));
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// With the override on, home acts as back and the event is consumed. Without it, the home
		// chart screen is started and the event still falls through to super.
		if (item.getItemId() == android.R.id.home) {
			if (OVERRIDE_HOME_AS_UP) {
				onBackPressed();
				return true;
			} else {
				startActivity(new Intent(this, BYHomePieChartActivity.class));
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds two parallel arrays in the same order as the enabled methods. For example, with two
	 * enabled methods, index 0 holds the first method's label and its id as a string, so picking
	 * the first label stores that id.
	 */
	private void setActiveLearnMethodEntries() {
		List<BYLearnMethodFactory.Method> enabledMethods = BYLearnMethodFactory.Companion.getEnabledLearnMethodMethods();

		String[] activeLearnEngineEntries = new String[enabledMethods.size()];
		for(int i = 0; i< enabledMethods.size(); i++) {
			activeLearnEngineEntries[i] = context.getString(enabledMethods.get(i).getNameId());
		}

		lmActiveLearnmethod.setEntries(activeLearnEngineEntries);
		// The values are the method ids, which the settings DAO holds under current_learnengine.
		// No enabled methods gives empty lists.
		String[] activeLearnEngineIds = new String[enabledMethods.size()];
		for(int i = 0; i< enabledMethods.size(); i++) {
			activeLearnEngineIds[i] = String.valueOf(enabledMethods.get(i).getId());
		}
		lmActiveLearnmethod.setEntryValues(activeLearnEngineIds);
	}

	/**
	 * With all set to true, every branch runs. Otherwise only the branch whose key equals the
	 * changed key runs, so keys not listed here change nothing on screen.
	 */
	private void updateSummary(final boolean all, final SharedPreferences prefs, final String key) {
		getResources();

		if (all || key.equals(BYConfigActivity.AUTOSYNC_WLAN)) {
			// The checkbox is re-read from the stored value, defaulting to false.
			autosyncWlan.setChecked(prefs.getBoolean("autosync_wlan", false));
		}
		if (all || key.equals("username")) {
			// Anonymous users see a fixed label instead of the stored user name.
			if (isAnonymousUser) {
				userEmail.setSummary(R.string.anonymous_user);
			} else {
				userEmail.setSummary(prefs.getString("username", ""));
			}
		}
		if (all || key.equals("current_learnengine")) {
			// ListPreference.getEntry gives the label for the stored value, or null when that
			// value is not among the entry values, which leaves the summary empty.
			lmActiveLearnmethod.setSummary(lmActiveLearnmethod.getEntry());
		}
		if (all || key.equals("twist_question_answer")) {
			learningTwisted.setSummary(learningTwisted.getEntry());
		}
		if (all || key.equals("always_show_crib")) {
			showAlwaysCribPref.setSummary(showAlwaysCribPref.getEntry());
		}
		if (all || key.equals("filecard_zoom")) {
			// The zoom is read through SharedPreferencesUtil rather than the prefs argument and
			// shown as a percentage; a stored 120 shows as "120%".
			SharedPreferencesUtil sharedPreferences = new SharedPreferencesUtil(this);
			numberPickerFilecardZoom.setSummary(sharedPreferences.getFilecardZoom() + "%");
		}
		if (all || key.equals("video_quality")) {
			videoQuality.setSummary(videoQuality.getEntry());
		}
		if (all || key.equals(NOTIFICATIONS_SCREEN)) {
			// These click listeners do not depend on stored values; they are attached during the
			// full pass and attached again only if a stored key equals the screen key.
			notificationsScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(final Preference preference) {
					BYConfigActivity.this.startSlideInNavigationTo(BYNotificationsConfigActivity.class);
					return true;
				}
			});
		}
		if (all || key.equals(LEARNMETHOD_POWER_SCREEN)) {
			learnmethodPowerScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(final Preference preference) {
					BYConfigActivity.this.startSlideInNavigationTo(BYPowerConfigActivity.class);
					return true;
				}
			});
		}
		if (all || key.equals(LEARNMETHOD_LONGTERM_SCREEN)) {
			learnmethodLongtermScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(final Preference preference) {
					BYConfigActivity.this.startSlideInNavigationTo(BYLongtermConfigActivity.class);
					return true;
				}
			});
		}
		if (all || key.equals(LEARNMETHOD_EXAM_SCREEN)) {
			learnmethodExamScreen.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(final Preference preference) {
					BYConfigActivity.this.startSlideInNavigationTo(BYExamConfigActivity.class);
					return true;
				}
			});
		}
		if (all || key.equals(LOGOUT)) {
			logout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(final Preference preference) {
					// Regular users get one confirmation before sync-based logout; anonymous users
					// first get a choice to register.
					if(!isAnonymousUser) {
						alertToLogout();
					} else {
						alertToLogoutForAnonymousUser();
					}
					return true;
				}
			});
		}
		if (all || key.equals(MANAGE_SUBSCRIPTION)) {
			this.manageSubscriptionAction.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					BYConfigActivity.this.managedSubscription();
					return true;
				}
			});
		}
	}

	/**
	 * Picks the intent by API level. From O it uses the public action and package extra; from
	 * Lollipop up to O it uses the action string with package and uid extras; on older versions it
	 * opens the app details page through a package URI.
	 */
	private void openNotificationSettingsForApp() {
		// Links to this app's notification settings.
		Intent intent = new Intent();
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
		} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			intent.putExtra("app_package", getPackageName());
			intent.putExtra("app_uid", this.getApplicationInfo().uid);
		} else {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse("package:" + getPackageName()));
		}
		startActivity(intent);
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
		// Only the changed key is refreshed, so one stored change updates one summary.
		updateSummary(false, prefs, key);
	}

	@Override
	public SharedPreferences getSharedPreferences(final String name, final int mode) {
		// Ignores the name and mode, so every preference lookup made through this activity gets
		// the same BYSharedPreferences instance.
		return bySharedPref;
	}

	@Override
	protected void onPause() {
		// The flag is set on every pause, whether or not any setting changed, before the shared
		// state handler runs.
		MeltaVex2.listActivityState().setFilecardChanged(true);
		ActivityStateHandler.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityStateHandler.onResume(this);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_logo, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * On continue, the flag is set first and then the synchronizer service is sent command 1 with
	 * false; cancel just closes the dialog.
	 */
	public void alertToLogout() {
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.logout)).setMessage(getResources().getString(R.string.confirm_logout))
				.setPositiveButton(R.string.dialog_continue, (dialog, which) -> {
					isLogoutRunning = true;
					BYSynchronizerService.Service.sendCommand(getApplicationContext(), 1, false);
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * A plain error dialog with only an OK button and no follow-up action.
	 */
	public void alertErrorSync() {
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.error)).setMessage(getResources().getString(R.string.sync_failed_long))
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Gives three choices. Register closes this screen and opens registration marked as an upgrade
	 * from anonymous; force logout opens a second confirmation; abort does nothing.
	 */
	public void alertToLogoutForAnonymousUser() {
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.logout))
				.setMessage(getResources().getString(R.string.confirm_logout_anonym))
				.setPositiveButton(R.string.register, (dialog, which) -> {
                    finish();
					Intent intent = new Intent(activity, BYRegisterActivity.class);
					intent.putExtra("anonymous_to_regular_registration", true);
                    startActivity(intent);
		}).setNegativeButton(R.string.force_logout, (dialog, which) -> {
			alertToForcedLogout();
		}).setNeutralButton(R.string.abortButton, null).show();
	}

	public void alertToForcedLogout() {
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.logout))
				.setMessage(getResources().getString(R.string.confirm_delete_anonym_content))
				.setPositiveButton(R.string.dialog_continue, (dialog, which) -> {
                    // The logout screen starts with NEW_TASK and CLEAR_TOP, so activities above an
                    // existing instance are cleared.
                    Intent intent = new Intent(activity, BYLogoutActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	public boolean isLogoutRunning() {
		return isLogoutRunning;
	}

	public void setIsLogoutRunning(boolean isLogoutRunning) {
		this.isLogoutRunning = isLogoutRunning;
	}


	/**
	 * Shows a wait dialog, connects the billing repository, then lets the purchase query callbacks
	 * decide where to go. Each callback hides the dialog.
	 */
	private void managedSubscription() {
		BYProgressDialog progressDialog = new BYProgressDialog(activity,getString(R.string.please_wait),false,0);
		progressDialog.show();
		BYBillingRepository repository =  BYBillingRepository.Service.getInstance(activity);
		repository.instantiateAndConnectToPlayBillingService();
		repository.queryPurchases(new BYBillingRepository.GetPurchasesInterface() {
			@Override
			public void noPurchasesFound() {
				// With no purchases at all, the shop screen opens instead of the store.
				Intent intent = new Intent(activity, BYSubShopActivity.class);
				startActivity(intent);
				progressDialog.hide();
			}

			@Override
			public void processPurchases(HashSet<Purchase> purchases, HashSet<Purchase> subs) {
				progressDialog.hide();
				// The set is copied into a list so the single subscription can be read by index.
				ArrayList<Purchase> subPurchases = new ArrayList<>(subs);
				// Only subscriptions count here: other purchases with no subscription still lead
				// to the shop. One subscription opens the deep link filled with its SKU and this
				// package; two or more open the general subscriptions page.
				if (subPurchases.size() > 0) {
					String subscriptionUrlToLoad = PLAY_STORE_SUBSCRIPTION_URL;
					if (subPurchases.size() == 1) {
						subscriptionUrlToLoad = String.format(PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL, subPurchases.get(0).getSku(), activity.getPackageName());
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(subscriptionUrlToLoad));
					startActivity(intent);
				} else {
					Intent intent = new Intent(activity, BYSubShopActivity.class);
					startActivity(intent);
				}
			}
		});
	}
}

/*
 * Hosts the catalog as a stack of BYListFragment screens and, when the layout contains a filecard
 * container, a side pane that previews the selected filecard. onCreate reuses a restored list
 * fragment or creates one, either for the category id in the intent or for the root. Each category
 * or lesson click then pushes a new list fragment onto the back stack. refreshFilecardFragment is
 * the shared step after back-stack changes, deletes, renames, additions, broadcasts and resume: it
 * reads the visible fragment's delete mode and filecard, then shows the delete placeholder, a
 * preview or the empty state. Name dialogs create or rename categories and lessons, with creation
 * running on a background task that returns to the UI thread to reload.
 */
package com.meltavex.meltavex2.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYMediaCloudService;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.dialog.BYDialogEventReceiver;
import com.meltavex.meltavex2.ui.filecards.BYPreviewFilecardActivity;
import com.meltavex.meltavex2.ui.filecards.BYPreviewFilecardFragment;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.meltavex.meltavex2.ui.util.BYViewUtil;
import com.meltavex.meltavex2.util.BYUtility;
import com.concurrent.async.tasks.TaskFactory;

import java.io.File;

public class BYListActivity extends AdActivity implements
		BYListFragment.BYListFragmentCallback,
		BYDialogEventReceiver,
		BYFilecardFragment.BYFilecardFragmentCallback,
        BYPreviewFilecardFragment.BYPreviewFilecardFragmentCallback {

	public static final String TAG = "BYListActivity";

	/**
	 * Reloads the list on each local "updateBroadcast". It is registered in onResume and
	 * unregistered in onPause, so it only fires while the activity is in the foreground.
	 */
	private BroadcastReceiver receiver = new BYAbstractCatalogActivityBroadcastReceiver();
	/**
	 * Holds the fragment found or created in onCreate. Later fragment replacements are not stored
	 * here, so most code asks getCurrentListFragment instead.
	 */
	private BYListFragment listFragment;
    /**
     * Key of a one-shot intent extra read in onResume. Its value selects a sync or the statistics
     * screen and is cleared after use.
     */
    public static final String INTENT_KEY_START = "start";
    public static final String INTENT_KEY_START_VALUE_SYNC = "sync";
    public static final String INTENT_KEY_START_VALUE_STATISTICS = "statistics";

	private FragmentManager fm;

	/**
	 * True when the inflated layout has a filecard_fragment container. It is set once in onCreate
	 * and gates every change to the preview pane.
	 */
	private boolean mIsTwoPane = false;

	@Override
	protected int getLayout() {
        return R.layout.contentview_list_activity;
    }

    protected int getMenu() {
        return R.menu.navmenu_catalog;
    }

    public BYListFragment getCurrentListFragment() {
	    // Looks the fragment up by container id on every call, so it returns the list now on
	    // screen even after replacements and back navigation.
	    return (BYListFragment) fm.findFragmentById(R.id.list_fragment);
    }

    private BYPreviewFilecardFragment getCurrentFilecardFragment() {
        // Returns null when no preview is attached, e.g. in one-pane layouts or after the empty or
        // delete state removed it.
        return (BYPreviewFilecardFragment) fm.findFragmentById(R.id.filecard_fragment);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fm = getSupportFragmentManager();

		// Two-pane mode is detected from the layout alone: the container exists only in the
		// layouts that show a preview beside the list.
		if (findViewById(R.id.filecard_fragment) != null) {
			mIsTwoPane = true;
		}

		// After a configuration change the fragment manager has already restored the list fragment
		// by this point, so it is found here and is not added a second time.
		listFragment = getCurrentListFragment();

		// open the category passed with the intent
		Intent intent = getIntent();
		// hasExtra is checked first, so the default id 0 is never used. This fragment is added
		// only when no restored one exists.
		if (listFragment == null && intent.hasExtra("categoryID")) {
			long categoryId = intent.getLongExtra("categoryID", 0);
			BYCategory category = MeltaVex2.dataManager().getCategoryDAO().loadCategoryForId(categoryId);
			// Passing a null lesson opens the list at the category level.
			listFragment = BYListFragment.newInstance(category, null);
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(R.id.list_fragment, listFragment);
			transaction.commit();
		}

		// no list fragment exists yet, so create the root list
		if (listFragment == null) {
			listFragment = BYListFragment.newInstance();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(R.id.list_fragment, listFragment);
			transaction.commit();
		}
		// Back navigation swaps the visible list fragment, so the preview pane is rebuilt to match
		// the list now shown.
		fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				refreshFilecardFragment();
			}
		});
	}

	private void refreshFilecardFragment() {
		// Does nothing in one-pane mode. Delete mode is checked before the filecard, so a selected
		// card is hidden while deleting.
		if (mIsTwoPane) {
			BYFilecard filecard = getCurrentListFragment().getFilecard();
			if (getCurrentListFragment().isInDeleteMode()) {
				findViewById(R.id.empty_filecard_preview).setVisibility(View.GONE);
				findViewById(R.id.delete_filecard_preview).setVisibility(View.VISIBLE);
				if (getCurrentFilecardFragment() != null) {
					// The preview fragment is removed, so only the delete placeholder is left in
					// the pane.
					fm.beginTransaction().remove(getCurrentFilecardFragment()).commit();
				}
			} else if (filecard != null) {
				showFilecard(filecard);
			} else {
				showEmptyState();
			}
		}
	}

	private void showFilecard(BYFilecard filecard) {
		findViewById(R.id.empty_filecard_preview).setVisibility(View.GONE);
		findViewById(R.id.delete_filecard_preview).setVisibility(View.GONE);

		// in 2 pane mode, show the filecard
		BYPreviewFilecardFragment frag =
				BYPreviewFilecardFragment.newInstance(filecard);
		// replace clears whatever fragment was in the container, so at most one preview is
		// attached at a time.
		fm.beginTransaction()
				.replace(R.id.filecard_fragment, frag)
				.commit();
	}

	private void showEmptyState() {
		// show the empty preview and remove any shown filecard
		RelativeLayout emptyView = (RelativeLayout) findViewById(R.id.empty_filecard_preview);
		emptyView.setVisibility(View.VISIBLE);

		TextView headingTextView = (TextView)  emptyView.findViewById(R.id.heading);
		TextView contentTextView = (TextView)  emptyView.findViewById(R.id.sub);

		// Below MINIMUM_LEARNSELECTION_LEVEL the level hint texts are shown. At or above it, an
		// exam category gets the learning-group texts, and a null or ordinary category gets the
		// filecard texts.
		if(getCurrentListFragment().getCurrentLevel() >= BuildConfig.MINIMUM_LEARNSELECTION_LEVEL) {
			if (getCurrentListFragment().getCategory() == null || !getCurrentListFragment().getCategory().isExamCategory()) {
				contentTextView.setText(R.string.empty_filecard_preview_content);
				headingTextView.setText(R.string.empty_filecard_preview_header);
			} else {
				contentTextView.setText(R.string.empty_learngroup_preview_content);
				headingTextView.setText(R.string.empty_learngroup_preview_header);
			}
		}else {
			contentTextView.setText(R.string.empty_filecard_preview_content_level);
			headingTextView.setText(R.string.empty_filecard_preview_header_level);
		}

		findViewById(R.id.delete_filecard_preview).setVisibility(View.GONE);
		// Removing the preview keeps an earlier card from showing behind the empty state.
		if (getCurrentFilecardFragment() != null) {
			fm.beginTransaction().remove(getCurrentFilecardFragment()).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_catalog, menu);
		super.onCreateOptionsMenu(menu);
		// This runs after the superclass call, so the logo item is taken out of the finished menu.
		menu.removeItem(R.id.menu_logo_image); // No logo on lists
		return true;
	}

	@Override
	public void onPageSelected(int position) {
		// Reloading first means select(position) picks from fresh data, not from a list that may
		// have changed.
		getCurrentListFragment().reloadDataAndUpdateUi();
		getCurrentListFragment().select(position);
	}

	/**
	 * Callback when a Category or Lesson was clicked on
	 */
	@Override
	public void onCategoryOrLessonClicked(BYCategory category, BYLesson lesson) {

		// The new list replaces the visible one and goes on the back stack, so Back returns to the
		// previous level. The back-stack listener then refreshes the preview. The four animations
		// are enter, exit, pop-enter and pop-exit.
		BYListFragment frag = BYListFragment.newInstance(category, lesson);
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_left_out, R.anim.push_left_in, R.anim.push_right_out);
		transaction.replace(R.id.list_fragment, frag);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onFilecardClicked(BYFilecard filecard) {
		if (mIsTwoPane) {
			if (filecard != null) {
				// A null filecard in two-pane mode clears the pane instead of showing a card.
				showFilecard(filecard); // Show the filecard on the right side in 2 pane mode
			} else {
				showEmptyState(); // Show the empty state on the right side in 2 pane mode
			}
		} else {
			// in 1 pane mode, show the preview in another activity
			Intent intent = new Intent(this, BYPreviewFilecardActivity.class);
			intent.putExtra("FILECARD_ID", filecard.getFilecardId());
			intent.putExtra("PARENT_LESSON_ID", filecard.getLessonId());
			startActivity(intent);
		}
	}

	@Override
	public void onAddNewCategoryClicked() {
		addNewCategory();
	}

	@Override
	public void onAddNewLessonClicked() {
		addNewLesson();
	}

	@Override
	public void onDeleteClicked() {
		// insert delete operation into database
		getCurrentListFragment().deleteItems();

		// reload from database
		runOnUiThread(() -> {
			// Reloads the list, ends the contextual action mode if one is open, and then refreshes
			// the preview so the pane follows the list's new state.
			getCurrentListFragment().reloadDataAndUpdateUi();
			if (getCurrentListFragment().getmActionMode() != null) {
				getCurrentListFragment().getmActionMode().finish();
			}
			refreshFilecardFragment();
		});
	}

	@Override
	public void onDisableNavMenu() {
		refreshFilecardFragment();
	}

	@Override
	public void onAllowNavMenu() {
		refreshFilecardFragment();
	}

	@Override
	public void onClickOnFirstCategory(){
		getCurrentListFragment().onClickOnFirstCategory();
	}

	@Override
	public void onClickOnFirstLesson(){
		getCurrentListFragment().onClickOnFirstLesson();
	}

	@Override
	public void onClickOnFirstFilecard(){
		getCurrentListFragment().onClickOnFirstFilecard();
	}

	/**
	 * Start the video activity
	 */
	public void startMultimediaActivity(BYLesson lesson, boolean isVideo, Long videoId) {
		Bundle bundle = new Bundle();
		bundle.putString("name", lesson.getMediaName());
		if (isVideo) {
			String resolution = "low";
			// Stored values 0, 1 and 2 map to low, mid and hi. Any other value keeps the default
			// "low".
			int value = new BYSharedPreferences(this).getInt("video_quality", 0);
			switch (value) {
				case 0:
					resolution = "low";
					break;
				case 1:
					resolution = "mid";
					break;
				case 2:
					resolution = "hi";
					break;
			}
			// Example: with quality 1 the URL becomes the service URL followed by
			// "&mobile=true&res=vp9_mid".
			bundle.putString("videoUrl", BYMediaCloudService.getVideoUrl(videoId, this) + "&mobile=true&res=vp9_" + resolution);
		}

		Intent intent = new Intent(getApplicationContext(), BYMediaPlayActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
    /**
     * Start the epub activity
     */
    public void startEpubActivity(BYLesson lesson) {
        Bundle bundle = new Bundle();
        bundle.putLong("epub_lesson_id", lesson.getLessonId());
        Intent intent = new Intent(getApplicationContext(), BYEpubActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void startAttachmentActivity(File file, String fileExtension) {
        Intent i = new Intent();
        i.setAction(android.content.Intent.ACTION_VIEW);

        // getMimeTypeFromExtension returns null for an unknown extension, in which case the intent
        // carries no type.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
        // FileProvider turns the file into a content URI under this authority.
        // FLAG_GRANT_READ_URI_PERMISSION below lets the receiving app read it.
        Uri apkURI = FileProvider.getUriForFile(getApplicationContext(), "com.meltavex.meltavex2.provider", file);
        i.setDataAndType(apkURI, mime);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Checking resolveActivity first avoids ActivityNotFoundException. When no app can open
        // the file, a dialog names the extension through the formatted hint.
        if (i.resolveActivity(getPackageManager()) != null) {
            startActivity(i);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.problem_opening_attachment)
                    .setMessage(String.format(getString(R.string.problem_opening_attachment_hint), fileExtension))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

	public void addNewCategory() {
		addNewLessonOrCategory(R.string.catalog_new_category);
	}

	public void addNewLesson() {
		addNewLessonOrCategory(R.string.catalog_new_lesson);
	}
	
	public void editSelectedLesson(BYLesson lesson) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_new_lesson_or_category, null);

		final EditText editText = (EditText) view.findViewById(R.id.new_lesson_or_category_edit_text);
		editText.setText(lesson.getName());
		// Places the cursor after the existing name.
		editText.setSelection(editText.getText().length());
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle(R.string.dialog_edit_lesson_title)
		.setView(view)
		.setPositiveButton(R.string.save, null)
		.setNegativeButton(R.string.cancel, null)
		.show();
		// Replacing the button's listener after show() overrides the default auto-dismiss, so only
		// a non-blank trimmed name closes the dialog. For example, "  " trims to "" and shows the
		// error instead.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
			String newTitle = editText.getText().toString().trim();
			if (!newTitle.equals("")) {
				renameLesson(lesson, newTitle);
				dialog.dismiss();
			} else {
				editText
						.setError(getResources()
								.getString(R.string.error_while_naming));
			}
		});
	}

	/**
	 * The lesson is marked changed and timestamped before it is handed to updateLesson, which
	 * persists it through the list fragment and then refreshes the UI.
	 */
	private void renameLesson(BYLesson lesson, String name) {
		lesson.setName(name);
		lesson.setChanged(true);
        lesson.setLastModified(System.currentTimeMillis());
		updateLesson(lesson);
	}

	public void updateLesson(BYLesson lesson) {
		getCurrentListFragment().updateLesson(lesson);
		// runOnUiThread runs at once when already on the UI thread and posts otherwise, so this
		// method also works from background callers.
		runOnUiThread(() -> {
			getCurrentListFragment().reloadDataAndUpdateUi();
			refreshFilecardFragment();
		});
	}
	
	public void editSelectedCategory(BYCategory category) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_new_lesson_or_category, null);

		final EditText editText = (EditText) view
				.findViewById(R.id.new_lesson_or_category_edit_text);
		editText.setText(category.getName());
		editText.setSelection(editText.getText().length());
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle(R.string.dialog_edit_category_title)
		.setView(view)
		.setPositiveButton(R.string.save, null)
		.setNegativeButton(R.string.cancel, null)
		.show();
		// Same blank-name rule as the lesson dialog: "" after trimming sets the error and leaves
		// the dialog open.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
			String newTitle = editText.getText().toString().trim();
			if (!newTitle.equals("")) {
				renameCategory(category, newTitle);
				dialog.dismiss();
			} else {
				editText.setError(getResources().getString(R.string.error_while_naming));
			}
		});
	}

	/**
	 * The category is marked changed and timestamped before updateCategory persists it and reloads
	 * the list.
	 */
	private void renameCategory(BYCategory category, String newTitle) {
		category.setName(newTitle);
		category.setChanged(true);
        category.setLastModified(System.currentTimeMillis());
		updateCategory(category);
	}

	public void updateCategory(BYCategory category) {
		getCurrentListFragment().updateCategory(category);
		runOnUiThread(() -> {
            getCurrentListFragment().reloadDataAndUpdateUi();
            refreshFilecardFragment();
        });
	}

	public void addNewFilecard() {
		getCurrentListFragment().addNewFilecard();
	}

	public void addNewVoclist() {
		getCurrentListFragment().addNewVoclist();
	}

	/**
	 * titleTextID also selects the mode: catalog_new_category creates a category, and any other id
	 * creates a lesson.
	 */
	public void addNewLessonOrCategory(final int titleTextID) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_new_lesson_or_category, null);

		final EditText categoryEditText = (EditText) view.findViewById(R.id.new_lesson_or_category_edit_text);

		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle(titleTextID)
		.setView(view)
		.setPositiveButton(R.string.save, null)
		.setNegativeButton(R.string.cancel, null)
		.show();
		// Set after show, so a blank name keeps the dialog open with its error.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v ->
				createNewLessonOrCategory(categoryEditText,
						titleTextID == R.string.catalog_new_category,
						dialog));
	}

	/**
	 * Either add a new category or a new lesson with name edittext
	 * 
	 * @param edittext - field holding the name
	 * @param isCategory - true to create a category, false for a lesson
	 * @param dialog - the dialog the name was entered in
	 */
	private void createNewLessonOrCategory(EditText edittext,
			final boolean isCategory,
			DialogInterface dialog) {
		// The name is trimmed, so input that is only spaces counts as empty and is rejected.
		final String name = edittext.getText().toString().trim();
		
		if (name.isEmpty()) {
			edittext.setError(getResources().getString(R.string.error_while_naming));
			return;
		}
		// The dialog closes before the background save starts. Later failures therefore appear in
		// a separate dialog built from this dialog's context.
		dialog.dismiss();

		if (isCategory) {
			// The category is built and saved off the UI thread. A save exception posts an error
			// dialog, and the list reload below runs whether or not the save succeeded.
			TaskFactory.startNew(() -> {
						BYCategory category = new BYCategory();
						category.setName(name);
						category.setChanged(true);
						category.setDeleted(false);
                        category.setLastModified(System.currentTimeMillis());
                    try {
						MeltaVex2.dataManager().getCategoryDAO().saveCategory(category);
                    } catch (Exception e) {
                        // TODO: process error
                        runOnUiThread(() -> new AlertDialog.Builder(((AlertDialog) dialog).getContext()).setTitle(R.string.error)
                                                 .setMessage(R.string.error_save_failed)
                                                 .setPositiveButton(android.R.string.ok, null)
                                                 .show());
                    }
					// addListViewItems skips the reload while a sync is running.
					runOnUiThread(() -> addListViewItems());

					return null;
				});
		} else {
			TaskFactory.startNew(() -> {
				// addLesson runs on the background task and posts its own UI refresh.
				addLesson(name);
				return null;
			});
		}
	}

    public void addLesson(String title) {
        getCurrentListFragment().addLesson(title);
		// Called from the background task in createNewLessonOrCategory, so all view work is posted
		// to the UI thread.
		runOnUiThread(() -> {
            getCurrentListFragment().reloadDataAndUpdateUi();
            refreshFilecardFragment();
        });
    }

	public void addListViewItems() {
		// While a sync is running the reload is skipped. The broadcast receiver and category
		// creation both come through here.
		if (!BYSynchronizerService.Service.isSyncing()) {
			getCurrentListFragment().reloadDataAndUpdateUi();
			refreshFilecardFragment();
		}
	}

	/**
	 * Handle options menu clicks
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every case falls through to the superclass call, so the return value always comes from
		// super.onOptionsItemSelected.
		switch (item.getItemId()) {
		case R.id.menu_catalog_category_statistics:
			getCurrentListFragment().startStatisticsActivity(this);
			break;
		case R.id.menu_catalog_category_synchronize:
			Log.d(TAG, "Sync called from category_view");
			handleStartSyncCall();
			break;
		case R.id.menu_catalog_lesson_glossary:
            startActivity(new Intent(this, BYGlossaryActivity.class));
			break;
		case R.id.menu_catalog_lesson_learn:
			getCurrentListFragment().startLearning();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	public void handleStartSyncCall() {
		// Users allowed to sync start it at once. Others get a register prompt whose OK opens
		// registration with request code 1.
		if (BYSynchronizerService.Service.isUserAllowedToSync()) {
			BYSynchronizerService.Service.sendCommand(this, 1, true);
		} else {
			new AlertDialog.Builder(this)
			.setTitle(R.string.register)
			.setMessage(R.string.please_register_message)
			.setPositiveButton(android.R.string.ok, (dialog, which) -> {
				Log.d(TAG, "Ok pressed on remind Registration Dialog");
				Intent intent = new Intent(getApplicationContext(), BYRegisterActivity.class);
				intent.putExtra("anonymous_to_regular_registration", true);
				startActivityForResult(intent, 1);
			})
			.setNegativeButton(android.R.string.no, null)
			.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				new IntentFilter("updateBroadcast"));

		Bundle bundle = getIntent().getExtras();
		// Start extras are honoured only after a successful initial sync and when the stored
		// "default_force_new_sync" value is not 1. Otherwise a sync command is sent instead.
		if (new SharedPreferencesUtil(MeltaVex2.applicationContext).hasInitialSyncSucceeded()
				&& (MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("default_force_new_sync") != 1)) {
			if (bundle != null && listFragment != null) {
				String startValue = bundle.getString(INTENT_KEY_START);
				if (startValue != null) {
					if (startValue.equals(INTENT_KEY_START_VALUE_SYNC)) {
						handleStartSyncCall();
					} else if (startValue.equals(INTENT_KEY_START_VALUE_STATISTICS)) {
						listFragment.startStatisticsActivity(this);
					}
				}
				// Overwriting the extra with "" makes it one-shot: later resumes read "", which
				// matches neither value.
				getIntent().putExtra(INTENT_KEY_START, "");
			}
		} else {
			BYSynchronizerService.Service.sendCommand(this, 1);
		}

		// If a filecard changed while the activity was away, the list reloads. Otherwise, if the
		// same lesson is still shown, the stored filecard index is selected again.
		if (MeltaVex2.listActivityState().isFilecardChanged()) {
			getCurrentListFragment().reloadDataAndUpdateUi();
		} else if (MeltaVex2.listActivityState().isCurrentLesson(getCurrentListFragment().getCurrentLessonId())) {
			onPageSelected(MeltaVex2.listActivityState().getSelectedFilecardIndex());
		}
		refreshFilecardFragment();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Orientation is locked on pause. Unregistering here pairs with the registration in
		// onResume, so no receiver is leaked.
		BYViewUtil.lockOrientation(this);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	@SuppressWarnings("javadoc")
	public void startLearning() {
		getCurrentListFragment().startLearning();
	}

	/**
	 * The View parameter suits a layout onClick. BYUtility.jumpIntoLesson decides whether the
	 * selection screen is preselected by the current lesson id or by the category id.
	 */
	public void startLearning(View view) {
		Intent i = new Intent(this, BYLearnSelectionActivity.class);
		if (BYUtility.jumpIntoLesson()){
			i.putExtra("PreSelectionLessonId", getCurrentListFragment().getLesson().getLessonId());
		} else {
			i.putExtra("PreSelectionCategoryId", getCurrentListFragment().getCategory().getCategoryId());
		}
		startActivity(i);
	}

	@Override
	public void onDeleteFilecard() {
		// The reload and preview refresh are posted to the UI thread, the same as for the other
		// change callbacks.
		runOnUiThread(() -> {
			getCurrentListFragment().reloadDataAndUpdateUi();
			refreshFilecardFragment();
		});
	}

	/**
	 * Any received intent triggers addListViewItems, whatever its extras, and so the reload is
	 * still skipped during a sync.
	 */
	private final class BYAbstractCatalogActivityBroadcastReceiver extends
			BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			addListViewItems();
		}
	}

	public void openShop(View view) {
		startActivity(new Intent(this, BYSubShopActivity.class));
	}

	public void startStatistics() {
		// Passes null, so the list fragment decides what the statistics cover.
		getCurrentListFragment().showStatistics(null);
	}

	@Override
	public void onButtonClick(String tag) {
		// ignore
	}
}

/*
 * Edits one filecard: a question, a crib, and either a text answer or a list of multiple-choice
 * answers with optional explanations. Each part has a small preview web view, and one shared
 * fullscreen CKEditor web view does the actual editing. Tapping a preview records it as
 * lastTappedView and loads its HTML into the fullscreen editor. Closing the editor makes the page
 * call setHTML, which writes the edited HTML back into that preview and its content field. Saving
 * reads every preview's content, turns media paths back into file names, and writes a new filecard
 * object through the DAO. It then records or removes media rows and empties the media directory;
 * pictures and videos reach the editor through a permission check, an app chooser and the photo or
 * video manager.
 */
package com.meltavex.meltavex2.ui.filecards;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.meltavex.meltavex2.BYApplication;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.authorization.BYAuthorityManager;
import com.meltavex.meltavex2.cloud.BYSynchronizingWorker;
import com.meltavex.meltavex2.cloud.util.BYIOUtil;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogSettings.Level;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.media.BYMediaManager;
import com.meltavex.meltavex2.media.BYPhotoManager;
import com.meltavex.meltavex2.media.BYVideoManager;
import com.meltavex.meltavex2.model.BYChoice;
import com.meltavex.meltavex2.model.BYFeatureType;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYFilecardType;
import com.meltavex.meltavex2.model.BYMedia;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.persistence.dao.BYFilecardDAO;
import com.meltavex.meltavex2.persistence.dao.BYMediaDAO;
import com.meltavex.meltavex2.ui.BYAbstractActivity;
import com.meltavex.meltavex2.ui.BYSubShopActivity;
import com.meltavex.meltavex2.ui.dialog.BYProgressDialog;
import com.meltavex.meltavex2.ui.html.BYFilecardFormatter;
import com.meltavex.meltavex2.ui.util.StyleSheetColorizer;
import com.meltavex.meltavex2.util.BYUtility;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

public class BYFilecardWebviewFormActivity extends BYAbstractActivity {

	/**
	 * Stored as view tags on the question, answer and crib previews in onCreate.
	 */
	private static final int TYPE_QUESTION = 0;
	private static final int TYPE_ANSWER = 1;
	private static final int TYPE_CRIB = 2;

	/**
	 * Base URL for every loadDataWithBaseURL call here, so relative references in the editor page
	 * and in the previews resolve inside the editor's asset media folder.
	 */
	private static final String FILECARD_EDITOR_BASE_URL = "file:///android_asset/filecardEditor/media/";

	/**
	 * Attribute names used both when building media tags and when rewriting src and name between
	 * the stored form (src is a bare file name) and the display form (src is an absolute path in
	 * the media directory, name holds the file name).
	 */
	public static final String ATTR_MEDIATYPE = "mediatype";
	public static final String ATTR_TITLE = "title";
	public static final String ATTR_NAME = "name";
	public static final String ATTR_SRC = "src";
	public static final String ATTR_WIDTH = "width";
	public static final String ATTR_HEIGHT = "height";
	public static final String ATTR_CONTROLS = "controls";

	/**
	 * Tag names matched or created by the media rewriting methods; a stored video or audio can
	 * appear as an img tag whose mediatype attribute says video or audio.
	 */
	public static final String IMG_TAG = "img";
	public static final String VIDEO_TAG = "video";
	public static final String AUDIO_TAG = "audio";

	/**
	 * Extra key under which the saved card's id is returned in the result intent of
	 * saveOrUpdateFilecard.
	 */
	public static final String NEW_FILECARD_ID = "newFilecardId";
	/**
	 * The JavaScript strings built in this class call FilecardJavaScriptInterface.setHTML and
	 * getTopOfTextfield by this literal name, so the name given to setup must match it.
	 */
	public static final String FILECARD_JAVA_SCRIPT_INTERFACE = "FilecardJavaScriptInterface";

	private static final int MARGIN_LEFT = 2;

	/**
	 * Read from intent extras; a missing key leaves the value 0. filecardId greater than 0 means
	 * an existing card is edited, otherwise a new one is created. parentLesson becomes the lesson
	 * id of the saved card.
	 */
	private long parentLesson;
	private long parentCategory;
	private long filecardId;

	/**
	 * fileCardToEdit is loaded only in edit mode and supplies order id, cloud ids and id on
	 * update; newFileCard is built fresh on every save attempt from the preview contents.
	 */
	private BYFilecard fileCardToEdit;
	private BYFilecard newFileCard;
	/**
	 * Stays UNSUPPORTED until the user picks text or multiple choice; getHtmlInputFromEditor
	 * refuses to save while it is UNSUPPORTED.
	 */
	private BYFilecardType fileCardType;

	/**
	 * Keyed by the random UUID string set as the tag of each choice row in
	 * addMultipleChoiceAnswer. Holds the cleaned answer and explanation collected in
	 * getHtmlInputFromEditor until saveOrUpdateFilecard copies them into new choice objects.
	 */
	private HashMap<String, BYChoice> multipleChoice = new HashMap<>();
	private LinearLayout cribLinearLayout = null;
	private LinearLayout multipleChoiceLinearLayout = null;
	/**
	 * Choice rows in display order; saveOrUpdateFilecard builds the choices in this order and
	 * deleteMultipleChoice keeps at least one entry.
	 */
	private ArrayList<View> multipleChoiceViews = null;

	private ViewFlipper filecardTypeFlipper;
	private ViewFlipper cribFlipper;
	private ImageButton showCribButton;
	/**
	 * Flipped by every showCribTextField call and used to pick the button icon.
	 */
	private boolean isCribVisible = false;

	private BYEditorWebView fullScreenWebview;
	private int heightInDensityPixel; // top of the fullscreen editor's text field,
										// scaled by the display density

	private boolean isFullScreen = false;

	/**
	 * The preview whose content the fullscreen editor currently edits. setHTML writes into it, so
	 * it must be set by a tap before hideFullscreenEditor asks the page for its data.
	 */
	private BYEditorWebView lastTappedView = null;
	private BYEditorWebView questionWebview;
	private BYEditorWebView answerWebview;

	private BYEditorWebView cribWebview;

	/**
	 * Each field read in getHtmlInputFromEditor raises the first counter after the read and the
	 * second before it, so the two are equal when they are compared.
	 */
	private int numberOfItemsAlreadyLoadedFromWebview = 0;
	private int numberOfItemsMustBeLoadedFromWebview = 0;
	/**
	 * Loaded into every freshly set up preview.
	 */
	private String emtpyEditorContent = "";

	/**
	 * IMAGE_REQUEST and VIDEO_REQUEST only choose which chooser openCameraOrGallery starts;
	 * IMAGE_RESULT and VIDEO_RESULT are the request codes given to startActivityForResult and
	 * matched in onActivityResult.
	 */
	private static final int IMAGE_REQUEST = 1;
	private static final int IMAGE_RESULT = 200;
	private static final int VIDEO_REQUEST = 2;
	private static final int VIDEO_RESULT = 1;

	/**
	 * File names of pictures and videos inserted during this session. At save time only names
	 * still present in the final HTML get media rows.
	 */
	private List<String> mNewImageList;
	private List<String> mNewVideoList;
	/**
	 * Recreated for each pick and again after each insert, so every capture or gallery copy works
	 * on a new target file.
	 */
	private BYPhotoManager mPhotoManager;
	private BYVideoManager mVideoManager;
	private BYMediaDAO mediaDao;

	/**
	 * The layout holding the previews, the type and crib flippers, and the fullscreen editor.
	 */
	@Override
	protected int getLayout() {
		return R.layout.contentview_byfilecard_webview_form;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Returns before any view or field setup when there are no extras, so the rest of onCreate
		// runs only with the ids read from them.
		if (!isHandleExtrasSuccesfull(getIntent().getExtras())) {
			return;
		}

		mediaDao = MeltaVex2.dataManager().getMediaDAO();
		multipleChoiceViews = new ArrayList<>();
		mNewImageList = new ArrayList<>();
		mNewVideoList = new ArrayList<>();

		fullScreenWebview = findViewById(R.id.webviewFullScreenEditor);

		questionWebview = findViewById(R.id.webviewQuestion);
		answerWebview = findViewById(R.id.webviewAnswer);
		cribWebview = findViewById(R.id.webviewCrib);

		// The tags identify which of the three fixed previews a view is.
		questionWebview.setTag(TYPE_QUESTION);
		answerWebview.setTag(TYPE_ANSWER);
		cribWebview.setTag(TYPE_CRIB);

		// Each preview gets its own JavaScript interface and a tap callback that opens the
		// fullscreen editor with that preview's content; the lambda returns Unit.INSTANCE because
		// setup takes a Kotlin function.
		questionWebview.setup(new FilecardJavaScriptInterface(), FILECARD_JAVA_SCRIPT_INTERFACE, true, () -> {
			onWebViewClick(questionWebview);
			return Unit.INSTANCE;
		});
		answerWebview.setup(new FilecardJavaScriptInterface(), FILECARD_JAVA_SCRIPT_INTERFACE, true, () -> {
			onWebViewClick(answerWebview);
			return Unit.INSTANCE;
		});
		cribWebview.setup(new FilecardJavaScriptInterface(), FILECARD_JAVA_SCRIPT_INTERFACE, true, () -> {
			onWebViewClick(cribWebview);
			return Unit.INSTANCE;
		});

		// The fullscreen editor gets the interface but no tap callback. A text zoom of 100 stops
		// the system font scale from resizing it, so only the CSS percentage set in initEditor
		// decides the font size.
		fullScreenWebview.setup(new FilecardJavaScriptInterface(), FILECARD_JAVA_SCRIPT_INTERFACE, false);
		fullScreenWebview.getSettings().setTextZoom(100);

		// Loads the CKEditor page once, before any tap can ask it to show content.
		initEditor();

		// Question and crib start empty; the answer preview is first filled in
		// showAnswerTextField.
		setTextToWebview(questionWebview, emtpyEditorContent);
		questionWebview.setBackgroundColor(Color.WHITE);
		setTextToWebview(cribWebview, emtpyEditorContent);

		showCribButton = findViewById(R.id.showCribTextFieldButton_editor);
		cribLinearLayout = findViewById(R.id.cribTextFieldLinearLayout_editor);
		multipleChoiceLinearLayout = findViewById(R.id.multipleChoiceLinearLayout_editor);
		// The crib area stays invisible until a card type is chosen; both type-selection methods
		// make it visible.
		cribLinearLayout.setVisibility(View.INVISIBLE);
		showCribButton.setBackgroundResource(R.drawable.ic_esel_zu);
		filecardTypeFlipper = findViewById(R.id.filecardTypeFlipper_editor);
		cribFlipper = findViewById(R.id.cribFlipper_editor);

		cribFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
		cribFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));

		fileCardType = BYFilecardType.UNSUPPORTED;

		// Edit mode: load the card, have the media DAO load its media, switch the layout to the
		// card's type and fill the previews.
		if (filecardId > 0) {
			fileCardToEdit = MeltaVex2.dataManager().getFilecardDAO().loadFilecardForId(filecardId);
			mediaDao.loadAllMediasToSDcard(fileCardToEdit);
			// Must run before loadFilecardData. showAnswerTextField queues an empty load into the
			// answer preview, and only the load queued afterwards leaves the stored answer in
			// place.
			changeLayoutInEditMode();
			loadFilecardData();
		}

		RelativeLayout layout = findViewById(R.id.filecardEditForm);
		// On every layout pass where setKeyboardHeight returns true, the editor page body is sized
		// to the root height minus the stored keyboard height for the current orientation, divided
		// by densityDpi/160 to get CSS pixels. Example: root 1920, keyboard 800, densityDpi 480
		// gives 1120 / 3 = 373.33px.
		fullScreenWebview.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
			Context ctx = MeltaVex2.applicationContext;
			if (BYApplication.setKeyboardHeight(layout, BYFilecardWebviewFormActivity.this)) {
				SharedPreferences sharedPreferences = ctx.getSharedPreferences(MeltaVex2.packageName, 0);
				boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
				int keyboardSize;
				if (isPortrait) {
					keyboardSize = sharedPreferences.getInt("keyboardSizePortrait", 0);
				} else {
					keyboardSize = sharedPreferences.getInt("keyboardSizeLandscape", 0);
				}
				int height = layout.getRootView().getHeight();
				float webHeight = (height - keyboardSize) / (getResources().getDisplayMetrics().densityDpi / 160f);
				fullScreenWebview.evaluateJavascript("document.body.style.height = \"" + webHeight + "px\"", null);
			}
		});
	}

	/**
	 * Opens the fullscreen editor on this preview's stored content, not on what its page currently
	 * renders.
	 */
	private void onWebViewClick(BYEditorWebView editor) {
		lastTappedView = editor;
		setFullscreenEditor(editor.content);
	}

	/**
	 * Requests camera, write-storage and read-storage permissions together. Only when all are
	 * granted does it start the video chooser (VIDEO_REQUEST) or, for any other type, the image
	 * chooser. The composite listener lets the snackbar listener also handle the same report and
	 * show a settings button on any denial.
	 */
	private void openCameraOrGallery(int type) {
		BaseMultiplePermissionsListener baseListener = new BaseMultiplePermissionsListener() {
			@Override
			public void onPermissionsChecked(MultiplePermissionsReport report) {

				if (report.areAllPermissionsGranted()) {
					if (type == VIDEO_REQUEST) {
						startGetVideoIntent();
					} else {
						startGetImageIntent();
					}
				}
			}
		};

		SnackbarOnAnyDeniedMultiplePermissionsListener snackbarListener = SnackbarOnAnyDeniedMultiplePermissionsListener.Builder
				.with(findViewById(R.id.filecardEditForm),
						getString(R.string.snackbar_camera_galery_permissions))
				.withOpenSettingsButton(R.string.snackbar_button_settings).build();

		CompositeMultiplePermissionsListener compositeListener = new CompositeMultiplePermissionsListener(baseListener,
				snackbarListener);

		Dexter.withActivity(this)
				.withPermissions(Manifest.permission.CAMERA,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE)
				.withListener(compositeListener).withErrorListener(
						error -> Log.e("Dexter", "There was an error: " + error.toString())).onSameThread().check();
	}

	private void startGetVideoIntent() {
		if (createNewVideoFile()) {
			Intent getVideoIntent;
			List<Intent> intentList = new ArrayList<>();
			Intent chooserIntent = null;

			PackageManager packageManager = getPackageManager();
			Uri captureVideoUri = FileProvider.getUriForFile(this, "com.meltavex.meltavex2.provider",
					mVideoManager.getPublicAlbumVideoFile());

			if (captureVideoUri != null) {
				getVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				List<ResolveInfo> cameras = packageManager.queryIntentActivities(getVideoIntent, 0);

				for (ResolveInfo res : cameras) {
					Intent intent = new Intent(getVideoIntent);
					intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
					intent.setPackage(res.activityInfo.packageName);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, captureVideoUri);
					// On Lollipop and earlier, the output URI is also attached as clip data with
					// read and write grant flags, so the camera app may write to it.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
						intent.setClipData(ClipData.newRawUri("", captureVideoUri));
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					}
					intentList.add(intent);
				}
			}
			getVideoIntent = new Intent(Intent.ACTION_GET_CONTENT);
			getVideoIntent.setType("video/*");

			List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(getVideoIntent, 0);
			for (ResolveInfo resolveInfo : resolveInfoList) {
				Intent intent = new Intent(getVideoIntent);
				intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName,
						resolveInfo.activityInfo.name));
				intent.setPackage(resolveInfo.activityInfo.packageName);
				intentList.add(intent);
			}

			// The documents UI activity, when listed, becomes the chooser's main intent; otherwise
			// the last listed intent does. It is removed from the list, and the rest are offered
			// as extra initial intents.
			Intent filesIntent = intentList.get(intentList.size() - 1);
			for (Intent intent : intentList) {
				if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
					filesIntent = intent;
					break;
				}
			}
			intentList.remove(filesIntent);
			chooserIntent = Intent.createChooser(filesIntent, getString(R.string.chooser_title));
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));
			// VIDEO_RESULT is the code onActivityResult checks for a video.
			startActivityForResult(chooserIntent, VIDEO_RESULT);
		} else {
			BYUtility.getSnackbarWithSystemSettingsButton(findViewById(R.id.filecardEditForm),
					getString(R.string.error_missing_permissions),
					getString(R.string.snackbar_button_settings)).show();
		}
	}

	private void startGetImageIntent() {
		if (createNewImageFile()) {
			Intent getImageIntent;
			List<Intent> intentList = new ArrayList<>();
			Intent chooserIntent = null;

			PackageManager packageManager = getPackageManager();
			Uri cpatureImageUri = FileProvider.getUriForFile(this, "com.meltavex.meltavex2.provider",
					mPhotoManager.getPublicAlbumImageFile());

			if (cpatureImageUri != null) {
				getImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				List<ResolveInfo> cameras = packageManager.queryIntentActivities(getImageIntent, 0);

				for (ResolveInfo res : cameras) {
					Intent intent = new Intent(getImageIntent);
					intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
					intent.setPackage(res.activityInfo.packageName);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cpatureImageUri);
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
						intent.setClipData(ClipData.newRawUri("", cpatureImageUri));
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					}
					intentList.add(intent);
				}
			}

			getImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
			getImageIntent.setType("image/*");

			List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(getImageIntent, 0);
			for (ResolveInfo resolveInfo : resolveInfoList) {
				Intent intent = new Intent(getImageIntent);
				intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName,
						resolveInfo.activityInfo.name));
				intent.setPackage(resolveInfo.activityInfo.packageName);
				intentList.add(intent);
			}

			Intent filesIntent = intentList.get(intentList.size()-1);
			for (Intent intent: intentList) {
				if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
					filesIntent = intent;
					break;
				}
			}
			intentList.remove(filesIntent);
			chooserIntent = Intent.createChooser(filesIntent, getString(R.string.chooser_title));
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));
			startActivityForResult(chooserIntent, IMAGE_RESULT);
		} else {
			BYUtility.getSnackbarWithSystemSettingsButton(findViewById(R.id.filecardEditForm),
					getString(R.string.error_missing_permissions),
					getString(R.string.snackbar_button_settings)).show();
		}
	}

	/**
	 * Any exception while making the photo manager or its file is logged and returns false, which
	 * makes the caller show the missing-permissions snackbar instead of a chooser.
	 */
	private boolean createNewImageFile() {
		try {
			mPhotoManager = new BYPhotoManager(this);
			mPhotoManager.createImageFile();
			return true;
		} catch (Exception ex) {
			BYLogger.log("BYFilecardFormActivity openCameraOrGallery", BYLogSettings.Module.UI,
					Level.e, ExceptionUtils.getStackTrace(ex));
			return false;
		}
	}

	/**
	 * Same as createNewImageFile, for the video manager and a new video file.
	 */
	private boolean createNewVideoFile() {
		try {
			mVideoManager = new BYVideoManager(this);
			mVideoManager.createVideoFile();
			return true;
		} catch (Exception ex) {
			BYLogger.log("BYFilecardFormActivity createNewVideoFile", BYLogSettings.Module.UI,
					Level.e, ExceptionUtils.getStackTrace(ex));
			return false;
		}
	}

	/**
	 * Acts only on RESULT_OK with a matching request code, so a cancelled pick leaves the editor
	 * unchanged. If copying into the media directory fails, the missing-permissions snackbar is
	 * shown.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == IMAGE_RESULT && resultCode == Activity.RESULT_OK) {
			if (copyImageToMeltavexMedias(intent)) {
				insertImage();
			} else {
				BYUtility.getSnackbarWithSystemSettingsButton(findViewById(R.id.filecardEditForm),
						getString(R.string.error_missing_permissions),
						getString(R.string.snackbar_button_settings)).show();
			}
		} else if (requestCode == VIDEO_RESULT && resultCode == Activity.RESULT_OK) {
			if (copyVideoToMeltavexMedias(intent)) {
				insertVideo();
			} else {
				BYUtility.getSnackbarWithSystemSettingsButton(findViewById(R.id.filecardEditForm),
						getString(R.string.error_missing_permissions),
						getString(R.string.snackbar_button_settings)).show();
			}
		}
	}

	/**
	 * No intent or no data URI is taken as a camera capture into the offered file; otherwise the
	 * returned URI is copied from the gallery.
	 */
	private boolean copyImageToMeltavexMedias(Intent data) {
		boolean returnValue = false;
		if (data == null || data.getData() == null) {
			returnValue = mPhotoManager.generateFromCamera();
		} else {
			returnValue = mPhotoManager.generateFromGallery(data.getData());
		}
		return returnValue;
	}

	/**
	 * A returned URI starting with the app's own provider prefix means the camera wrote into the
	 * file offered through EXTRA_OUTPUT, so it is handled as a capture, like a missing URI; any
	 * other URI is copied as a gallery pick.
	 */
	private boolean copyVideoToMeltavexMedias(Intent data) {
		boolean returnValue = false;

		if (data != null && data.getData() != null) {
			if (data.getData().toString().startsWith("content://com.meltavex")){
				returnValue = mVideoManager.generateFromCamera();
			} else {
				returnValue = mVideoManager.generateFromGallery(data.getData());
			}
		} else {
			returnValue = mVideoManager.generateFromCamera();
		}

		return returnValue;
	}

	/**
	 * Builds an img tag with the file name, the scaled CSS size, mediatype image, and the absolute
	 * path in the media directory as src, wraps it in a paragraph and inserts it at the editor
	 * cursor. Example: name p.jpg with dimensions {300, 200} gives <p><img name="p.jpg"
	 * width="300" height="200" mediatype="image" src="/…/p.jpg"></p>.
	 */
	private void insertImage() {
		int[] imageDimensions = mPhotoManager.getScaledCSSDimensions();
		String pictureName = mPhotoManager.getPhotoFileName();
		Element imageTag = new Element(Tag.valueOf(IMG_TAG), "");
		imageTag.attr(ATTR_NAME, pictureName);
		imageTag.attr(ATTR_WIDTH, String.valueOf(imageDimensions[0]));
		imageTag.attr(ATTR_HEIGHT, String.valueOf(imageDimensions[1]));
		imageTag.attr(ATTR_MEDIATYPE, "image");
		imageTag.attr(ATTR_SRC, mPhotoManager.getMeltavexMediaDirImageFile().getAbsolutePath());

		insertAtCursorToWebViewWithEditor(
				"<p>" + imageTag.toString() + "</p>");
		// The name is recorded for createNewMediaObjects, and a fresh manager is made for the next
		// pick.
		mNewImageList.add(pictureName);
		mPhotoManager = new BYPhotoManager(this);
	}

	/**
	 * Videos get a fixed 200 by 150 size, an empty controls attribute, and an empty paragraph
	 * after them; the name is recorded like an image's.
	 */
	private void insertVideo() {
		String videoName = mVideoManager.getVideoFileName();
		Element videoTag = new Element(Tag.valueOf(VIDEO_TAG), "");
		videoTag.attr(ATTR_NAME, videoName);
		videoTag.attr(ATTR_WIDTH, "200");
		videoTag.attr(ATTR_HEIGHT, "150");
		videoTag.attr(ATTR_MEDIATYPE, "video");
		videoTag.attr(ATTR_CONTROLS, "");
		videoTag.attr(ATTR_SRC, mVideoManager.getMeltavexMediaDirVideoFile().getAbsolutePath());
		insertAtCursorToWebViewWithEditor(
				"<p>" + videoTag.toString() + "</p><p></p>");
		mNewVideoList.add(videoName);
		mVideoManager = new BYVideoManager(this);
	}

	/**
	 * Reads the editor page from assets and replaces its #SCRIPT placeholder with JavaScript.
	 * Without the MOBILEFORMATTING right, the zoom string first gets an instanceReady handler
	 * calling disableAllButtons. It then adds CKEDITOR.addCss with the recolored stylesheets plus
	 * a body font size. On IOException only an empty message is logged and nothing is loaded.
	 */
	private void initEditor() {
		String content;
		AssetManager assetManager = getApplication().getAssets();
		try {
			InputStream in = assetManager.open("filecardEditor/filecard.html");
			content = BYIOUtil.getInstance().toString(in);
			String zoom = "";
			String css;
			if (!BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.MOBILEFORMATTING)) {
				zoom += " CKEDITOR.on('instanceReady', function (event) { disableAllButtons();});";
			}
			// font size of the editor from the stored filecard zoom
			final SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(this);
			// Font size comes from the stored filecard zoom, for example a zoom of 120 gives body
			// {font-size: 120%;}.
			css = "body {font-size: " + sharedPreferencesUtil.getFilecardZoom() + "%;}";
			// The stylesheet text is escaped with escapeEcmaScript because it sits inside a
			// single-quoted JavaScript string literal.
			content = content.replace("#SCRIPT", zoom + "CKEDITOR.addCss('" + StringEscapeUtils.escapeEcmaScript(StyleSheetColorizer
					.loadReColoredCssStyles("filecard_formattable.css", "style_formattable.css")) + css + "');");
			fullScreenWebview.loadDataWithBaseURL(FILECARD_EDITOR_BASE_URL, content, "text/html", "UTF-8", null);
		} catch (IOException e) {
			BYLogger.log(getClass().getName(), BYLogSettings.Module.UI, Level.e, "");
		}
	}

	/**
	 * A null text is ignored and the preview keeps its previous content. The text is rewritten so
	 * image sources point into the media directory and stored in editor.content, which is what
	 * saving reads later. The page load is posted to the view and wraps the text with the MathJax
	 * script and the recolored CSS.
	 */
	private void setTextToWebview(BYEditorWebView editor, String text) {
		if (text == null) {
			return;
		}
		text = setMediaFileSrc(text);
		editor.content = text;
		String finalText = text;
		editor.post(() -> {
			editor.loadDataWithBaseURL(FILECARD_EDITOR_BASE_URL,
					"<html style='min-height:140px;'><head>" + "\t<script type=\"text/javascript\" src=\"file:///android_asset/MathJax/mathJax_3.js\"></script>\n" +
							String.format("<style>%s</style>",
									StyleSheetColorizer.loadReColoredCssStyles("filecard_formattable.css", "style_formattable.css")) +
							"</head><body>" +
							finalText +
							"</body></html>", "text/html", "UTF-8", null);
		});
	}

	/**
	 * A text card switches to the answer field. Any other card switches to the multiple-choice
	 * layout without adding a blank row, because loadFilecardData adds one row per stored choice.
	 * The crib flipper is opened only when the stored crib is non-empty.
	 */
	private void changeLayoutInEditMode() {
		if (fileCardToEdit instanceof BYFilecardText) {
			showAnswerTextField(null);
		} else {
			showMultipleChoiceTextFieldsFromLayoutChange();
		}
		if ((fileCardToEdit.getCrib() != null) && !fileCardToEdit.getCrib().equals("")) {
			showCribTextField(null);
		}
	}

	/**
	 * Choices come from the DAO, and each one gets its own row through addMultipleChoiceToView.
	 */
	private void loadFilecardData() {
		setTextToWebview(questionWebview, fileCardToEdit.getQuestion());
		setTextToWebview(cribWebview, fileCardToEdit.getCrib());

		if (fileCardToEdit instanceof BYFilecardText) {
			setTextToWebview(answerWebview, ((BYFilecardText) fileCardToEdit).getAnswer());
		} else {
			List<BYChoice> choiceList = MeltaVex2.dataManager().getFilecardDAO()
					.loadChoices((BYFilecardMultipleChoice) fileCardToEdit);
			for (BYChoice choice : choiceList) {
				addMultipleChoiceToView(choice);
			}
		}
	}

	/**
	 * The row comes from addMultipleChoiceAnswer, which already registers an empty choice under
	 * its UUID tag. Rows start unselected, so a single changeStateSelected call marks a right
	 * answer.
	 */
	private void addMultipleChoiceToView(BYChoice choice) {
		View newView = addMultipleChoiceAnswer(null);

		if (choice.isRight()) {
			ToggleButton selected = newView.findViewById(R.id.listitem_multiplechoice_selected_editor);
			changeStateSelected(selected);
		}
		BYEditorWebView newAnswer = newView.findViewById(R.id.webviewAnswerMultipleChoice_editor);
		setTextToWebview(newAnswer, choice.getAnswer());
		newAnswer.getSettings().setAllowFileAccess(true);
		newAnswer.requestFocus();

		// A non-empty explanation adds an info view, fills its editor and flips the info flipper
		// forward.
		if (choice.getExplanation() != null && choice.getExplanation().length() > 0) {
			ViewFlipper infoFlipper = addInfoView(newView);
			setTextToWebview(infoFlipper.findViewById(R.id.webviewInfo_editor), choice.getExplanation());
			infoFlipper.showNext();
		}
	}

	/**
	 * Returns false only for a null bundle; every key is optional, and missing ones leave the
	 * fields at 0.
	 */
	private boolean isHandleExtrasSuccesfull(Bundle extras) {
		if (extras == null) {
			BYLogger.log(getClass().getName(), BYLogSettings.Module.UI, Level.e,
					"No Extras given in BYFilecardFormActivty->oncreate");
			return false;
		}

		if (extras.containsKey("parentLesson")) {
			parentLesson = extras.getLong("parentLesson");
		}

		if (extras.containsKey("parentCategory")) {
			parentCategory = extras.getLong("parentCategory");
		}

		if (extras.containsKey("filecardId")) {
			filecardId = extras.getLong("filecardId");
		}

		return true;
	}

	/**
	 * Allows orientation changes again and asks the page to pass CKEditor's data to setHTML, which
	 * updates lastTappedView later and asynchronously. It then hides and pauses the fullscreen web
	 * view and shows the action bar again.
	 */
	private void hideFullscreenEditor() {
		BYApplication.allowOrientationChange(this);
		fullScreenWebview.loadUrl(
				"javascript:FilecardJavaScriptInterface.setHTML(CKEDITOR.instances.by_textfield.getData());");
		fullScreenWebview.setVisibility(View.GONE);
		fullScreenWebview.onPause();
		isFullScreen = false;
		if (getSupportActionBar() != null) {
			getSupportActionBar().show();
		}
	}

	/**
	 * Locks orientation while editing, gives the web view the full display height, resumes it
	 * after the pause done in hideFullscreenEditor, and hides the action bar. A null content opens
	 * the editor without loading anything.
	 */
	private void setFullscreenEditor(final String content) {
		BYApplication.restrictOrientationChange(this);
		runOnUiThread(() -> {
			int height = BYApplication.getDisplayHeight(BYFilecardWebviewFormActivity.this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
			fullScreenWebview.setLayoutParams(layoutParams);
			fullScreenWebview.onResume();
			fullScreenWebview.setVisibility(View.VISIBLE);
			if (getSupportActionBar() != null) {
				getSupportActionBar().hide();
			}
			if (content != null) {
				setTextToWebviewWithEditor(content);
			}
		});
	}

	/**
	 * Stored text can hold a video as an img tag with mediatype video. For each one whose file
	 * exists in the media directory, the first img tag in the raw text containing that file name
	 * is replaced by a playable video tag; missing files leave the img untouched.
	 */
	private String replaceLocalVideoTag(String initialText) {
		org.jsoup.nodes.Document jsoupDoc = Jsoup.parse(initialText);
		Elements images = jsoupDoc.select(IMG_TAG);
		for (Element image : images) {
			if (image.attr(ATTR_MEDIATYPE).equals("video")) {
				String filename = image.attr(ATTR_NAME);

				File file = new File(MeltaVex2.mediaDirectory, filename);
				if (file.exists()) {
					Element videoTag = new Element(Tag.valueOf(VIDEO_TAG), "");
					videoTag.attr(ATTR_NAME, filename);
					videoTag.attr(ATTR_WIDTH, "200");
					videoTag.attr(ATTR_HEIGHT, "150");
					videoTag.attr(ATTR_MEDIATYPE, "video");
					videoTag.attr(ATTR_CONTROLS, "");
					videoTag.attr(ATTR_SRC, file.getAbsolutePath());

					// Pattern.quote makes characters in the file name match literally. Example:
					// <img mediatype="video" name="v.mp4" src="v.mp4"> becomes <video name="v.mp4"
					// width="200" height="150" mediatype="video" controls src="/…/v.mp4"></video>.
					initialText = initialText.replaceFirst(
							"<img[^>]*" + Pattern.quote(filename) + "[^>]*>",
							videoTag.toString());
				}
			}
		}
		return initialText;
	}

	/**
	 * Converts stored videos, points image sources into the media directory, then puts the result
	 * into CKEditor through a javascript: URL, chaining a call that reports the top of the text
	 * field to getTopOfTextfield.
	 */
	private void setTextToWebviewWithEditor(String initialText) {
		initialText = replaceLocalVideoTag(initialText);
		final String text = initialText;
		fullScreenWebview.post(() -> {
			String preparedString = setMediaFileSrc(text);
			// Newlines are removed and backslashes are doubled before quotes are escaped, so the
			// backslashes added for quotes are not doubled again. Example: a"b\c becomes a\"b\\c
			// inside the double-quoted JavaScript string.
			preparedString = preparedString.replace("\n", "");
			preparedString = preparedString.replace("\\", "\\\\");
			preparedString = preparedString.replace("\"", "\\\"");
			fullScreenWebview.loadUrl("javascript:CKEDITOR.instances['by_textfield'].setData(\"" + preparedString
					+ "\");FilecardJavaScriptInterface.getTopOfTextfield(document.getElementById('cke_1_contents').getBoundingClientRect().top)");
			// A plain thread only sleeps 500 ms, then hands focusWebViewToShowKeyboard back to the
			// UI thread.
			new Thread(() -> {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					BYLogger.log("BYFilecardFormActivity setTextToWebviewWithEditor", BYLogSettings.Module.UI, Level.e, ExceptionUtils.getStackTrace(e));
					Thread.currentThread().interrupt();
				}
				runOnUiThread(BYFilecardWebviewFormActivity.this::focusWebViewToShowKeyboard);
			}).start();
		});
		// Set at once, before the posted load has run, so the save item and back press already
		// treat the editor as open.
		isFullScreen = true;
	}

	/**
	 * Focuses the web view, then the body inside CKEditor's editing iframe through JavaScript.
	 */
	public void focusWebViewToShowKeyboard() {
		fullScreenWebview.requestFocus(View.FOCUS_DOWN);
		fullScreenWebview.loadUrl(
				"javascript:document.getElementsByClassName('cke_wysiwyg_frame cke_reset')[0].contentWindow.document.body.focus();");
	}

	/**
	 * Uses the same escaping as setTextToWebviewWithEditor but no media source rewriting, and
	 * inserts the HTML at CKEditor's cursor, followed by a second insertHtml call with an empty
	 * string. After 500 ms the background thread toggles the soft keyboard.
	 */
	private void insertAtCursorToWebViewWithEditor(String initialText) {
		fullScreenWebview.post(() -> {
			String preparedString = initialText.replace("\n", "");
			preparedString = preparedString.replace("\\", "\\\\");
			preparedString = preparedString.replace("\"", "\\\"");
			fullScreenWebview.loadUrl("javascript:CKEDITOR.instances['by_textfield'].insertHtml(\"" + preparedString
					+ "\");");
			fullScreenWebview.loadUrl("javascript:CKEDITOR.instances['by_textfield'].insertHtml(\"" + "\");");

			new Thread(() -> {
				try {
					Thread.sleep(500);
					InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
				} catch (InterruptedException e) {
					BYLogger.log("BYFilecardFormActivity insertAtCursorToWebViewWithEditor", BYLogSettings.Module.UI, Level.e, ExceptionUtils.getStackTrace(e));
					Thread.currentThread().interrupt();
				}
			}).start();
		});
		isFullScreen = true;
	}

	/**
	 * The button's great-grandparent is the choice row. Without an info flipper, one is created
	 * and flipped forward. Otherwise a hidden info layout is made visible, while a visible one is
	 * hidden only when the in-animation of the next flip ends. The animation listener is replaced
	 * on every call.
	 */
	public void showInfoView(View button) {
		View parent = (View) button.getParent().getParent().getParent();
		ViewFlipper showInfoFlipper = parent.findViewById(R.id.showInfoFlipper_editor);
		boolean visible = true;
		if (showInfoFlipper == null) {
			showInfoFlipper = addInfoView(parent);
		} else {
			final ViewFlipper existingFlipper = showInfoFlipper;
			LinearLayout container = (LinearLayout) existingFlipper.getParent().getParent();
			View layout = container.findViewById(R.id.showInfoFlipperLinearLayout_editor);

			if (layout.getVisibility() == View.GONE) {
				layout.setVisibility(View.VISIBLE);
				visible = true;
			} else {
				visible = false;
			}
			final boolean infoViewVisible = visible;

			existingFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					LinearLayout container = (LinearLayout) existingFlipper.getParent().getParent();
					View layout = container.findViewById(R.id.showInfoFlipperLinearLayout_editor);
					if(!infoViewVisible){
						layout.setVisibility(View.GONE);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
		}
		final ViewFlipper infoFlipper = showInfoFlipper;
		infoFlipper.showNext();
	}

	/**
	 * Switches the info button to its open icon and inflates an explanation view whose editor
	 * opens the fullscreen editor on tap. It appends the view to the row, which must be a
	 * LinearLayout, and returns the flipper so the caller decides when to flip.
	 */
	private ViewFlipper addInfoView(View parent) {
		ImageButton infoImageButton = parent.findViewById(R.id.showInfoButton_editor);
		infoImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_info_offen));

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View infoView = inflater.inflate(R.layout.listitem_multiple_choiceinfo_webview, null);

		BYEditorWebView webView = infoView.findViewById(R.id.webviewInfo_editor);

		webView.setup(new FilecardJavaScriptInterface(), FILECARD_JAVA_SCRIPT_INTERFACE, true, () -> {
			onWebViewClick(webView);
			return Unit.INSTANCE;
		});

		setTextToWebview(webView, emtpyEditorContent);

		((LinearLayout) parent).addView(infoView);

		ViewFlipper infoFlipper = (ViewFlipper) infoView.findViewById(R.id.showInfoFlipper_editor);
		infoFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
		infoFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
		return infoFlipper;
	}

	/**
	 * Selects a text card; showPrevious moves the type flipper to the answer page. The answer
	 * preview is reset to empty, which in edit mode is why the stored answer must be loaded
	 * afterwards.
	 */
	public void showAnswerTextField(View button) {
		fileCardType = BYFilecardType.TEXT;
		filecardTypeFlipper.showPrevious();
		cribLinearLayout.setVisibility(View.VISIBLE);
		answerWebview.requestFocus();
		setTextToWebview(answerWebview, emtpyEditorContent);
	}

	/**
	 * Used when the user picks multiple choice, so a blank first row exists before the layout
	 * switches.
	 */
	public void showMultipleChoiceTextFields(View button) {
		addMultipleChoiceAnswer(null);
		showMultipleChoiceTextFieldsFromLayoutChange();
	}

	private void showMultipleChoiceTextFieldsFromLayoutChange() {
		fileCardType = BYFilecardType.MULTIPLE_CHOICE;
		filecardTypeFlipper.showNext();
		cribLinearLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Inflates one choice row and wires its answer editor, and its info editor when the layout has
	 * one, to open the fullscreen editor. The row's tag is a new UUID string under which an empty
	 * choice is registered, and the row is added to both the list and the layout. The row is
	 * returned so addMultipleChoiceToView can fill it.
	 */
	public View addMultipleChoiceAnswer(View button) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View items = inflater.inflate(R.layout.listitem_detail_multiplechoice_webview, null);
		BYEditorWebView questionEditor = items.findViewById(R.id.webviewAnswerMultipleChoice_editor);
		questionEditor.setup(new FilecardJavaScriptInterface(), FILECARD_JAVA_SCRIPT_INTERFACE, true, () -> {
			onWebViewClick(questionEditor);
			return Unit.INSTANCE;
		});
		setTextToWebview(questionEditor, emtpyEditorContent);
		BYEditorWebView infoEditor = items.findViewById(R.id.webviewInfo_editor);

		if (infoEditor != null) {
			infoEditor.setup(new FilecardJavaScriptInterface(), FILECARD_JAVA_SCRIPT_INTERFACE, true, () -> {
				onWebViewClick(infoEditor);
				return Unit.INSTANCE;
			});
			setTextToWebview(infoEditor, "");
		}

		items.setTag(UUID.randomUUID().toString());
		multipleChoice.put((String) items.getTag(), new BYChoice());

		multipleChoiceViews.add(items);
		multipleChoiceLinearLayout.addView(items);
		return items;
	}

	/**
	 * The last remaining row cannot be deleted; a note dialog is shown instead. Otherwise the row,
	 * found as the button's great-grandparent, is removed from the layout, the list and, through
	 * its tag, the choice map.
	 */
	public void deleteMultipleChoice(View button) {
		if (multipleChoiceViews.size() == 1) {
			new AlertDialog.Builder(this).setTitle(R.string.note)
					.setMessage(R.string.error_at_least_one_multiplechoice_answer)
					.setPositiveButton(android.R.string.ok, null).show();
		} else {
			View listItem = (View) button.getParent().getParent().getParent();
			multipleChoiceLinearLayout.removeView(listItem);
			multipleChoiceViews.remove(listItem);
			multipleChoice.remove(listItem.getTag());
		}
	}

	/**
	 * The view's selected state, not its checked state, marks a right answer; saveOrUpdateFilecard
	 * reads isSelected. Each call inverts that state and swaps the top drawable to match the new
	 * value.
	 */
	public void changeStateSelected(View button) {
		ToggleButton toggleButton = (ToggleButton) button;
		boolean isSelected = toggleButton.isSelected();
		toggleButton.setSelected(!isSelected);
		if (isSelected) {
			toggleButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_choice_unselected, 0, 0);
		} else {
			toggleButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_choice_selected, 0, 0);
		}
	}

	/**
	 * The icon shows the state reached after this flip: a visible crib switches to the closed
	 * icon, and a hidden one to the open icon.
	 */
	public void showCribTextField(View button) {

		if (isCribVisible) {
			showCribButton.setBackgroundResource(R.drawable.ic_esel_zu);
		} else {
			showCribButton.setBackgroundResource(R.drawable.ic_esel_offen);
		}
		cribFlipper.showNext();
		isCribVisible = !isCribVisible;
	}

	/**
	 * The logo item is removed from the menu after the superclass's onCreateOptionsMenu has run.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_filecard_form, menu);
		super.onCreateOptionsMenu(menu);
		menu.removeItem(R.id.menu_logo_image);
		return true;
	}

	/**
	 * While fullscreen, the save item only closes the editor and writes its content back; a second
	 * tap, outside fullscreen, collects and saves the card.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_save_filecard:
				if (isFullScreen) {
					hideFullscreenEditor();
				} else {
					getHtmlInputFromEditor();
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Works on the stored HTML of newFileCard and runs after the card is written, reading its id
	 * from newFileCard. Each new picture or video whose name still appears gets a media row marked
	 * changed and typed IMAGE or STREAMINGVIDEO. A file inserted and then removed again gets no
	 * row.
	 */
	private void createNewMediaObjects() {
		String html = getHTMLfromFilecard();

		ArrayList<BYMedia> medias = new ArrayList<>();
		for (String filename : mNewImageList) {
			if (html.contains(filename)) {
				BYMedia media = new BYMedia();
				media.setFilename(filename);
				media.setFilecardId(newFileCard.getFilecardId());
				media.setOriginalName("");
				media.setLastModified(System.currentTimeMillis());
				media.setCloudId(null);
				media.setChanged(true);
				media.setDeleted(false);
				media.setType("IMAGE");

				// Makes the encrypted media for the file and resets the manager's entry for name
				// plus extension. A failure is only logged, and the row is still added.
				try {
					BYMediaManager.getInstance().generateEncryptedMedia(filename);
					BYMediaManager.getInstance().reset(filename + BYMediaDAO.getExtensionFromMedia(filename, filename));
				} catch (Exception ex) {
					BYLogger.log("BYFilecardFormActivity createNewMediaObjects", BYLogSettings.Module.UI,
							Level.e, ExceptionUtils.getStackTrace(ex));
				}
				medias.add(media);
			}
		}
		for (String filename : mNewVideoList) {
			if (html.contains(filename)) {
				BYMedia media = new BYMedia();
				media.setFilename(filename);
				media.setFilecardId(newFileCard.getFilecardId());
				media.setOriginalName("");
				media.setLastModified(System.currentTimeMillis());
				media.setCloudId(null);
				media.setChanged(true);
				media.setDeleted(false);
				media.setType("STREAMINGVIDEO");

				try {
					BYMediaManager.getInstance().generateEncryptedMedia(filename);
					BYMediaManager.getInstance().reset(filename + BYMediaDAO.getExtensionFromMedia(filename, filename));
				} catch (Exception ex) {
					BYLogger.log("BYFilecardFormActivity createNewMediaObjects", BYLogSettings.Module.UI,
							Level.e, ExceptionUtils.getStackTrace(ex));
				}
				medias.add(media);
			}
		}

		// Nothing is written when no new media survived into the HTML; rows are saved and then
		// updated.
		if (!medias.isEmpty()) {
			try {
				mediaDao.saveMedias(medias);
				mediaDao.updateMedias(medias);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Called only after UNSUPPORTED has been ruled out, so anything but TEXT yields a
	 * multiple-choice card.
	 */
	private void createNewFileCard() {
		if (fileCardType == BYFilecardType.TEXT) {
			newFileCard = new BYFilecardText();
		} else {
			newFileCard = new BYFilecardMultipleChoice();
		}
	}

	/**
	 * Reads each preview's stored content field, not its page, and cleans it with getCleanHTML.
	 * Choice answers and explanations go into the map entry of their row. The crib is collected
	 * for both card types, and saving starts once the two counters match.
	 */
	private void getHtmlInputFromEditor() {
		if (fileCardType == BYFilecardType.UNSUPPORTED) {
			new AlertDialog.Builder(this).setTitle(R.string.note)
					.setMessage(R.string.error_no_filecard_type_selected)
					.setPositiveButton(android.R.string.ok, null).show();

		} else {
			createNewFileCard();

			String filtertedQuestion = getCleanHTML(questionWebview.content);
			newFileCard.setQuestion(filtertedQuestion);

			if (fileCardType == BYFilecardType.TEXT) {
				String filteredAnswer = getCleanHTML(answerWebview.content);
				((BYFilecardText) newFileCard).setAnswer(filteredAnswer);
			} else if (fileCardType == BYFilecardType.MULTIPLE_CHOICE) {
				for (View currentView : multipleChoiceViews) {
					numberOfItemsMustBeLoadedFromWebview++;
					BYEditorWebView answerEditor = currentView.findViewById(R.id.webviewAnswerMultipleChoice_editor);
					String filteredAnswerMultipleChoice = getCleanHTML(answerEditor.content);
					multipleChoice.get(currentView.getTag()).setAnswer(filteredAnswerMultipleChoice);
					numberOfItemsAlreadyLoadedFromWebview++;

					BYEditorWebView infoEditor = currentView.findViewById(R.id.webviewInfo_editor);
					if (infoEditor != null) {
						numberOfItemsMustBeLoadedFromWebview++;
						String filteredInfoEditor = getCleanHTML(infoEditor.content);
						multipleChoice.get(currentView.getTag()).setExplanation(filteredInfoEditor);
						numberOfItemsAlreadyLoadedFromWebview++;
					}
				}
			}
			numberOfItemsMustBeLoadedFromWebview++;
			String filteredCrib = getCleanHTML(cribWebview.content);
			newFileCard.setCrib(filteredCrib);
			numberOfItemsAlreadyLoadedFromWebview++;
			if (numberOfItemsAlreadyLoadedFromWebview == numberOfItemsMustBeLoadedFromWebview) {
				saveOrUpdateFilecard();
			}
		}
	}

	/**
	 * Loads the media rows stored for the card and checks them against the card's combined stored
	 * HTML.
	 */
	private void deleteRemovedMediasFromFilecard() {
		List<BYMedia> medias = mediaDao.loadMedias(newFileCard);
		String html = getHTMLfromFilecard();
		deleteRemovedMediasFromHTML(medias, html);
	}

	/**
	 * Joins question, crib and every answer and explanation into one string used only for file
	 * name containment checks.
	 */
	private String getHTMLfromFilecard() {
		String html = newFileCard.getQuestion() + newFileCard.getCrib();

		if (fileCardType == BYFilecardType.MULTIPLE_CHOICE) {
			for (BYChoice choice : ((BYFilecardMultipleChoice) newFileCard).getChoices()) {
				html += choice.getAnswer();
				html += choice.getExplanation();
			}
		} else {
			html += ((BYFilecardText) newFileCard).getAnswer();
		}
		return html;
	}

	/**
	 * Each media row whose file name no longer occurs in the HTML is marked deleted and changed,
	 * stamped, updated, and its data removed from the file system.
	 */
	private void deleteRemovedMediasFromHTML(List<BYMedia> medias, String html) {
		for (BYMedia media : medias) {
			if (!html.contains(media.getFilename())) {
				media.setDeleted(true);
				media.setChanged(true);
				media.setLastModified(System.currentTimeMillis());
				mediaDao.updateMedia(media);
				mediaDao.deleteDataFromFileSystem(media);
			}
		}
	}

	// *** Methods runs in UI-Thread ***
	public void saveOrUpdateFilecard() {
		// Runs on the UI thread. It rejects a card whose question and all answers are empty,
		// writes the card by insert or update, then handles media and returns the card id to the
		// caller.
		boolean isQuestionEmpty;
		boolean isAnswerEmpty = true;
		isQuestionEmpty = checkWhitespace(newFileCard.getQuestion());

		BYFilecardDAO filecardDAO = MeltaVex2.dataManager().getFilecardDAO();

		ProgressDialog progressDialog = new BYProgressDialog(this,
				this.getResources().getString(R.string.save), false, 0);
		progressDialog.show();

		// Choices are built fresh from the rows in display order: answer and explanation from the
		// map entry, and right from the toggle's selected state. A single non-empty answer is
		// enough to make isAnswerEmpty false.
		if (fileCardType == BYFilecardType.MULTIPLE_CHOICE) {
			isAnswerEmpty = true;
			// Build choices
			for (View currentView : multipleChoiceViews) {
				BYChoice choice = new BYChoice();
				ToggleButton toggleButton = (ToggleButton) currentView.findViewById(R.id.listitem_multiplechoice_selected_editor);

				choice.setAnswer(multipleChoice.get(currentView.getTag()).getAnswer());
				choice.setExplanation(multipleChoice.get(currentView.getTag()).getExplanation());
				choice.setRight(toggleButton.isSelected());
				choice.setFilecard((BYFilecardMultipleChoice) newFileCard);
				((BYFilecardMultipleChoice) newFileCard).addChoice(choice);

				if (!checkWhitespace(choice.getAnswer())) {
					isAnswerEmpty = false;
				}
			}
		} else {
			isAnswerEmpty = checkWhitespace(((BYFilecardText) newFileCard).getAnswer());
		}

		// Both must be empty to reject. Example: an empty question with one answer reading "Paris"
		// is saved.
		if (isQuestionEmpty && isAnswerEmpty) {
			progressDialog.dismiss();
			new AlertDialog.Builder(this).setTitle(R.string.error)
					.setMessage(R.string.error_empty_filecard)
					.setPositiveButton(android.R.string.ok, null).show();
			return;
		}

		newFileCard.setChanged(true);
		newFileCard.setLessonId(parentLesson);
		newFileCard.setShareable(true);
		newFileCard.setLastModified(System.currentTimeMillis());
		newFileCard.setDeleted(false);
		newFileCard.setShared(false);
		try {
			// An update copies order id, cloud ids and id from the loaded card and queues a
			// delayed one-time sync. An insert takes the next order id for the lesson. Any
			// exception shows the save-failed dialog and leaves the activity open.
			if (filecardId > 0) {
				newFileCard.setOrderId(fileCardToEdit.getOrderId());
				newFileCard.setCloudId(fileCardToEdit.getCloudId());
				newFileCard.setFilecardId(filecardId);
				newFileCard.setLessonCloudId(fileCardToEdit.getLessonCloudId());
				filecardDAO.updateFilecard(newFileCard);
				BYSynchronizingWorker.Scheduler.enqueueDelayedOneTimeSyncRequest(this);

			} else {
				newFileCard.setOrderId(filecardDAO.getNextOrderId(parentLesson, false));
				filecardDAO.insertNewFilecard(newFileCard);
			}
		} catch (Exception ex) {
			BYLogger.log("BYFilecardFormActivity saveOrUpdateFilecard", BYLogSettings.Module.UI,
					Level.e, ExceptionUtils.getStackTrace(ex));
			progressDialog.dismiss();
			new AlertDialog.Builder(this).setTitle(R.string.error).setMessage(R.string.error_save_failed)
					.setPositiveButton(android.R.string.ok, null).show();
			return;
		}
		// Runs only after a successful write. deleteCopiedMediaFiles comes last and removes every
		// file in the media directory, including the ones just inserted.
		createNewMediaObjects();
		deleteRemovedMediasFromFilecard();
		deleteCopiedMediaFiles();

		// Marks filecards as changed in the list activity state and recomputes the statistics
		// overview table before returning.
		MeltaVex2.listActivityState().setFilecardChanged(true);
		MeltaVex2.dataManager().getStatisticsOverviewDAO().updateStatisticsOverviewTable();

		progressDialog.dismiss();

		Intent returnIntent = new Intent();
		returnIntent.putExtra(NEW_FILECARD_ID, newFileCard.getFilecardId());

		setResult(RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * Returns true when the HTML counts as empty. Any paragraph with text, or any src or svg
	 * substring while at least one paragraph exists, makes it non-empty. Jsoup's text() collapses
	 * whitespace, so "<p> </p>" is empty while "<p><img src=x></p>" is not; text outside any
	 * paragraph is not counted.
	 */
	private boolean checkWhitespace(String htmlString) {
		org.jsoup.nodes.Document jsoupDoc = Jsoup.parse(htmlString);
		Elements paragraphs = jsoupDoc.select("p");
		for (Element paragraph : paragraphs) {
			if (!paragraph.text().equals("") || htmlString.contains("src") || htmlString.contains("svg")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * With a hidden hardware keyboard, an open fullscreen editor is closed first. The editor page
	 * is reloaded on every configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if(isFullScreen && newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES){
			hideFullscreenEditor();
		}

		// reload the editor
		initEditor();
	}

	/**
	 * Back closes an open fullscreen editor. Otherwise, after confirmation, it deletes the files
	 * in the media directory and finishes without setting a result.
	 */
	@Override
	public void onBackPressed() {
		if (isFullScreen) {
			hideFullscreenEditor();
		} else {
			new AlertDialog.Builder(this).setTitle(R.string.note).setMessage(R.string.error_save_filecard)
					.setPositiveButton(android.R.string.ok, (dialog, which) -> {
						deleteCopiedMediaFiles();
						super.finish();
					}).setNegativeButton(
					android.R.string.no, null).show();

		}
	}

	/**
	 * Deletes every entry listed directly in the media directory and ignores each delete result. A
	 * missing or unreadable directory gives null and nothing happens.
	 */
	private void deleteCopiedMediaFiles() {
		File mediaDir = new File(MeltaVex2.mediaDirectory.getAbsolutePath());
		File[] filesArray = mediaDir.listFiles();

		if (filesArray != null) {
			for (File f : filesArray) {
				f.delete();
			}
		}
	}

	/**
	 * Adds controls to audio tags and points the sources of images into the
	 * media directory.
	 */
	public String setMediaFileSrc(String htmlString) {
		// Audio tags without controls get them first, then the text goes through the filecard
		// formatter. After that, every img not typed video or audio whose src lacks the media
		// directory path gets name set to the old src and src set to the media directory plus that
		// name. Example: src="p.jpg" becomes name="p.jpg" src="<media dir>/p.jpg". Images already
		// pointing there are skipped, so running twice changes nothing more.
		Pattern p; // the pattern to search for
		Matcher m; // the matcher to find the pattern

		// extract the part with <audio - controls... in it in the group
		p = Pattern.compile("<audio[^>]*");
		m = p.matcher(htmlString);

		while (m.find()) {
			String audioTag = m.group();
			if (!audioTag.contains("controls")) {
				// The pattern stops before the closing bracket, so the tag plus ">" is replaced.
				// Example: <audio src="a.mp3"> becomes <audio src="a.mp3" controls>.
				htmlString = htmlString.replace(audioTag + ">", audioTag + " controls>");
			}
		}

		htmlString = BYFilecardFormatter.formatHTMLFilecardText(htmlString, this);

		// The XML parser keeps the fragment as written, without adding html, head or body
		// elements.
		org.jsoup.nodes.Document doc = Jsoup.parse(htmlString, "", Parser.xmlParser());
		Elements allElements = doc.select("img");

		for (Element mainElement : allElements) {
			String mediaType = mainElement.attr(ATTR_MEDIATYPE);
			if (!(mediaType.equals("video") ||
					mediaType.equals("audio"))) {
				if (!mainElement.attr(ATTR_SRC).contains(MeltaVex2.mediaDirectory.toString())) {
					String mediaFileName = mainElement.attr(ATTR_SRC);
					mainElement.attr(ATTR_NAME, mediaFileName);
					mainElement.attr(ATTR_SRC, MeltaVex2.mediaDirectory + "/" + mediaFileName);
				}
			}
		}
		return doc.html();
	}

	/**
	 * Returns the body of the given html with the media sources set back to
	 * their file names.
	 */
	public String getCleanHTML(String htmlString) {
		// The inverse of setMediaFileSrc, applied before any content is stored.
		return getHTMLBody(replaceMediaFileSrc(htmlString));
	}

	/**
	 * When the parsed document has no body element, the whole document's HTML is returned, which
	 * is the case for bare editor fragments.
	 */
	public String getHTMLBody(String htmlString) {
		org.jsoup.nodes.Document doc = Jsoup.parse(htmlString, "", Parser.xmlParser());
		Element body = doc.body();

		if (body == null) {
			return doc.html();
		}

		return body.html();
	}

	public String replaceMediaFileSrc(String htmlString) {
		// The XML parser would otherwise treat <br> as an opening tag enclosing the content after
		// it, so it is closed first.
		htmlString = htmlString.replaceAll("<br>", "<br />");
		org.jsoup.nodes.Document doc = Jsoup.parse(htmlString, "", Parser.xmlParser());
		Elements allElements = doc.select("img");

		for (Element mainElement : allElements) {
			// Every img gets its name back as src and loses the name attribute. Example: <img
			// name="p.jpg" src="/…/p.jpg" mediatype="image"> becomes <img src="p.jpg"
			// mediatype="image">.
			mainElement.attr(ATTR_SRC, mainElement.attr(ATTR_NAME));
			mainElement.removeAttr(ATTR_NAME);

			String mediaType = mainElement.attr(ATTR_MEDIATYPE);
			// An img typed video or audio is replaced by a real tag of that type with controls and
			// the same src.
			if (mediaType.equals("video") || mediaType.equals("audio")) {
				Element audioOrVideoTag = new Element(Tag.valueOf(mainElement.attr(ATTR_MEDIATYPE)), "");
				audioOrVideoTag.attr(ATTR_CONTROLS, ATTR_CONTROLS);
				audioOrVideoTag.attr(ATTR_SRC, mainElement.attr(ATTR_SRC));
				mainElement.replaceWith(audioOrVideoTag);
			}
		}

		return doc.html();
	}

	/**
	 * Finds the paste item by its localized title and replaces its click handling with
	 * pasteCleanText; all other items keep their behaviour.
	 */
	@Override
	public void onActionModeStarted(ActionMode mode) {
		for (int i = 0; i < mode.getMenu().size(); i++) {
			MenuItem item = mode.getMenu().getItem(i);
			if (item.getTitle().equals(getString(android.R.string.paste))) {
				item.setOnMenuItemClickListener(item1 -> {
					pasteCleanText();
					return true;
				});
			}
		}
		super.onActionModeStarted(mode);
	}

	/**
	 * Takes the first clip item, parses it as HTML and keeps only its text, so markup from the
	 * clipboard is dropped. Non-empty text is inserted at the fullscreen editor's cursor.
	 */
	private void pasteCleanText() {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		String text = Jsoup.parse(clip.getItemAt(0).getText().toString()).text();
		if (text != null && !text.isEmpty()) {
			insertAtCursorToWebViewWithEditor(text);
		}
	}

	/**
	 * Methods page scripts can call under FILECARD_JAVA_SCRIPT_INTERFACE. Every web view gets its
	 * own instance, but all instances act on this activity's fields.
	 */
	class FilecardJavaScriptInterface {

		/**
		 * Offers a purchase button that opens the shop activity; back only closes the dialog.
		 */
		@JavascriptInterface
		public void showDialogNotPremium() {
			new AlertDialog.Builder(BYFilecardWebviewFormActivity.this).setTitle(R.string.note)
					.setMessage(R.string.filecardformatting_only_for_premium).setPositiveButton(
					R.string.purchase_now, (dialog, which) -> {
						Intent intent = new Intent(BYFilecardWebviewFormActivity.this, BYSubShopActivity.class);
						startActivity(intent);
					}).setNegativeButton(R.string.back, null).show();
		}

		/**
		 * Starts the permission flow for a picture and hides the keyboard from the fullscreen
		 * editor.
		 */
		@JavascriptInterface
		public void jsOpenCameraOrGallery() {
			openCameraOrGallery(IMAGE_REQUEST);
			BYUtility.hideKeyboardFrom(getApplicationContext(), fullScreenWebview);
		}

		/**
		 * Same as jsOpenCameraOrGallery, but for a video recording.
		 */
		@JavascriptInterface
		public void jsOpenVideoRecorder() {
			openCameraOrGallery(VIDEO_REQUEST);
			BYUtility.hideKeyboardFrom(getApplicationContext(), fullScreenWebview);
		}

		/**
		 * Receives the top of the text field in the fullscreen editor and
		 * scales it by the display density.
		 */
		@JavascriptInterface
		public void getTopOfTextfield(String height) {
			// Example: a reported top of "120" with a logical density of 2.75 gives ceil(330.0) =
			// 330 pixels.
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float logicalDensity = metrics.density;
			heightInDensityPixel = (int) Math.ceil(Integer.valueOf(height) * logicalDensity);
		}

		/**
		 * Called from hideFullscreenEditor's script with CKEditor's data, which replaces
		 * lastTappedView's stored content and reloads its preview.
		 */
		@JavascriptInterface
		@SuppressWarnings("unused")
		public void setHTML(String htmlString) {
			setTextToWebview(lastTappedView, htmlString);
		}
	}
}

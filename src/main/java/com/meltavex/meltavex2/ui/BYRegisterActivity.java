/*
 * Runs account registration in one of two layouts. When the launching intent's "anonymouse_login"
 * extra is true, the short anonymous layout is shown; otherwise the full form with email, password
 * and consent checkboxes is shown. onRegister validates the form, then renames an anonymous
 * account or registers a new one through BYRegistrationService; onContinue registers anonymously
 * with no credentials. Each path shows a progress dialog and locks the screen orientation. The
 * service reports back through handleResponse, which closes the dialog, shows the outcome and
 * unlocks orientation. A successful registration leads on to BYLoginActivity, and a successful
 * rename finishes this screen.
 */
package com.meltavex.meltavex2.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.meltavex.meltavex2.BYApplication;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYAgbBackgroundLoader;
import com.meltavex.meltavex2.cloud.BYRegistrationHandler;
import com.meltavex.meltavex2.cloud.BYRegistrationService;
import com.meltavex.meltavex2.log.BYAnalytics;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.dialog.BYProgressDialog;
import com.meltavex.meltavex2.ui.util.BYBugReportUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BYRegisterActivity extends BYAbstractActivity implements BYRegistrationHandler {

    public static final String TAG = BYRegisterActivity.class.getSimpleName();

    private static final String meltavexString = "exampleapp";

    private static final Pattern EMAIL_PATTERN = Pattern.compile(
	    "\\b[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}\\b");

    /**
     * These view fields are assigned only for the full form; with the anonymous layout they stay
     * null, which is why onOptionsItemSelected checks emailField.
     */
    CheckBox acceptAGB;
    CheckBox acceptDataSecurity;
    EditText emailField;
    EditText passwordField;
    private ProgressDialog progressDialog;
    CheckBox receiveNewsletter;
    ImageButton showPassword;
    /**
     * Chooses between renaming the current anonymous account and creating a new one in onRegister;
     * it comes from the intent extras and is kept across instance state.
     */
    private boolean anonymous_to_regular_registration = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Bundle extras = getIntent().getExtras();
	if ((extras != null)
		&& extras.getBoolean("anonymouse_login", false)) {
	    // The anonymous layout has no form, so none of the field lookups or listeners below are
	    // set up.
	    setContentView(R.layout.contentview_register_anonymously);
	} else {
	    if (extras != null) {
		anonymous_to_regular_registration = extras.getBoolean("anonymous_to_regular_registration", false);
	    }
	    setContentView(R.layout.contentview_register);
	    emailField = (EditText) findViewById(R.id.emailForRegistrationEdit);
	    passwordField = (EditText) findViewById(R.id.passwordForRegistrationEdit);
	    showPassword = (ImageButton) findViewById(R.id.show_password);
	    acceptAGB = (CheckBox) findViewById(R.id.acceptAGBCheckBox);
	    acceptDataSecurity = (CheckBox) findViewById(R.id.acceptDataSecurityCheckBox);
	    receiveNewsletter = (CheckBox) findViewById(R.id.receiveNewsletterCheckBox);
	    emailField.requestFocus();

	    // Prefills only when both the username and password keys are present; a single key fills
	    // nothing.
	    if (extras != null && extras.containsKey("CMD_LOGIN_USERNAME_KEY") && extras.containsKey("CMD_LOGIN_PASSWORD_KEY")) {
		emailField.setText(extras.getString("CMD_LOGIN_USERNAME_KEY"));
		passwordField.setText(extras.getString("CMD_LOGIN_PASSWORD_KEY"));
	    }

	    Button receiveNewsletterButton = (Button) findViewById(R.id.receiveNewsletter);
	    // When the build flag is off, both the newsletter button and its checkbox are hidden, but
	    // onRegister still reads the checkbox's checked state.
	    if (!BuildConfig.ENABLE_NEWSLETTER) {
		receiveNewsletterButton.setVisibility(View.GONE);
		receiveNewsletter.setVisibility(View.GONE);
	    }

	    Button acceptAGBButton = (Button) findViewById(R.id.acceptAGB);
	    acceptAGBButton.setOnClickListener(v -> {
			Intent intentAGB = new Intent(BYRegisterActivity.this, BYBusinessTermsActivity.class);
			startActivity(intentAGB);
		    }
	    );

	    Button acceptDataSecurityButton = (Button) findViewById(R.id.acceptDataSecurity);
	    acceptDataSecurityButton.setOnClickListener(v -> {
			Intent intentDataSecurity = new Intent(BYRegisterActivity.this,
				BYDataSecurityActivity.class);
			startActivity(intentDataSecurity);
		    }
	    );
	    Button acceptWithDrawalButton = (Button) findViewById(R.id.acceptWithDrawal);
	    acceptWithDrawalButton.setOnClickListener(v -> {
			Intent intentDataSecurity = new Intent(BYRegisterActivity.this,
				BYWithDrawalActivity.class);
			startActivity(intentDataSecurity);
		    }
	    );
	    // Outside release mode the form is filled with generated values that pass validation.
	    if (!MeltaVex2.RELEASE_MODE) {
		setRandomDebugCredentials();
	    }

	    new BYAgbBackgroundLoader(this).execute();

	    if (showPassword != null) {
		// Show the password in plain text only while the button is held down
		showPassword.setOnTouchListener((view, event) -> {
		    // ACTION_DOWN switches to plain text input and ACTION_UP restores the password
		    // variation; returning true consumes the event, so the rest of the gesture keeps
		    // reaching this listener.
		    if (event.getAction() == MotionEvent.ACTION_DOWN) {
			passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
		    } else if (event.getAction() == MotionEvent.ACTION_UP) {
			passwordField.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		    }
		    return true;
		});
	    }
	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	MenuInflater menuInflater = getMenuInflater();
	menuInflater.inflate(R.menu.menu_login, menu);
	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	if (item.getItemId() == R.id.action_bug_report) {
	    Intent emailIntent;
	    // With the anonymous layout there is no email field, so the report is sent with no address
	    // and uses the anonymous subject.
	    if (emailField != null) {
		emailIntent = BYBugReportUtil.createEmailIntent(this,
			emailField.getText().toString(),
			getString(R.string.subject_register_bug));
	    } else {
		emailIntent = BYBugReportUtil.createEmailIntent(this, null,
			getString(R.string.subject_anonymous_register_bug));
	    }
	    try {
		this.startActivity(Intent.createChooser(emailIntent,
			this.getResources().getString(R.string.sendEmail)));
	    } catch (ActivityNotFoundException ex) {
		// The chooser throws ActivityNotFoundException when no app can send mail; a toast replaces
		// the crash.
		Toast.makeText(this, getString(R.string.toast_no_email_clients_installed), Toast.LENGTH_SHORT).show();
	    }
	    return true;
	} else {
	    return super.onOptionsItemSelected(item);
	}
    }

    public void onCancel(View view) {
	onBackPressed();
    }

    @Override
    protected int getLayout() {
	return -1;
    }

    public void onRegister(View view) {
	// The full form is required here, because emailField and passwordField are only set up for
	// that layout.
	String username = emailField.getText().toString();
	String password = passwordField.getText().toString();
	boolean receiveNewsletter = this.receiveNewsletter.isChecked();
	boolean valid = isInputDataValid(username, password);
	// Validation has already shown its own dialog, so an invalid form simply returns without
	// starting a request.
	if (!valid) {
	    return;
	}
	// The progress dialog must be created before the service call, because handleResponse
	// dismisses it unconditionally.
	showProgressDialog();

	if (anonymous_to_regular_registration) {
	    Log.d(TAG, "###################################### MAKE ANONYMOUS TO REGULAR ACCOUNT");
	    BYRegistrationService registrationService = new BYRegistrationService(this);
	    registrationService.renameUserAccount(this, username, password);
	} else {
	    BYRegistrationService registrationService = new BYRegistrationService(this);
	    registrationService.registerAsynchronous(this, username, password, false, receiveNewsletter);
	}
    }

    public void onContinue(View view) {
	// The anonymous flag is stored twice: once through SharedPreferencesUtil and once directly in
	// the preferences named after the package.
	SharedPreferencesUtil sharPrefUtil = new SharedPreferencesUtil(this);
	sharPrefUtil.setAnonymousLogin(true);
	SharedPreferences sharPref = MeltaVex2.applicationContext.getSharedPreferences(
		MeltaVex2.packageName, Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = sharPref.edit();
	editor.putBoolean("anonymouse_login", true);
	// commit writes synchronously, so the flag is on disk before the anonymous registration
	// starts.
	editor.commit();

	showProgressDialog();

	BYRegistrationService registrationService = new BYRegistrationService(this);
	// Null credentials with the anonymous flag set to true; the newsletter is always declined on
	// this path.
	registrationService.registerAsynchronous(this, null, null, true, false);
    }

    // ------------------------------------------------------------------------|
    // -- Private Helper Methods
    // -->---------------------------------------------------------------------|

    private boolean isInputDataValid(String username, String password) {
	// Checks run in a fixed order: email, password length, terms, then data security. Only the
	// first failing check shows a dialog; for input "abc" with a five-character password, only the
	// invalid-email message appears.
	boolean agbAccepted = acceptAGB.isChecked();
	boolean dataSecurityAccepted = acceptDataSecurity.isChecked();
	String errorMessage;
	boolean valid = true;
	if (!EMAIL_PATTERN.matcher(username).matches()) {
	    errorMessage = getString(R.string.register_invalid_email);
	    new AlertDialog.Builder(this)
		    .setTitle(R.string.note)
		    .setMessage(errorMessage)
		    .setPositiveButton(android.R.string.ok, null)
		    .show();
	    valid = false;
	} else if (password.length() < 6) {
	    errorMessage = getString(R.string.register_password_too_short);
	    new AlertDialog.Builder(this).setTitle(R.string.note)
		    .setMessage(errorMessage)
		    .setPositiveButton(android.R.string.ok, null)
		    .show();
	    valid = false;
	} else if (!agbAccepted) {
	    errorMessage = getString(R.string.register_agb_not_accepted);
	    new AlertDialog.Builder(this).setTitle(R.string.note)
		    .setMessage(errorMessage)
		    .setPositiveButton(android.R.string.ok, null)
		    .show();
	    valid = false;
	} else if (!dataSecurityAccepted) {
	    errorMessage = getString(R.string.register_datasecurity_not_accepted);
	    new AlertDialog.Builder(this).setTitle(R.string.note)
		    .setMessage(errorMessage)
		    .setPositiveButton(android.R.string.ok, null)
		    .show();
	    valid = false;
	}
	return valid;
    }

    private void showProgressDialog() {
	// Orientation stays locked until handleResponse calls allowOrientationChange at its end; the
	// dialog title depends on the same anonymous extra that chose the layout.
	BYApplication.restrictOrientationChange(this);
	Bundle extras = getIntent().getExtras();
	if ((extras != null)
		&& extras.getBoolean("anonymouse_login", false)) {
	    progressDialog = new BYProgressDialog(this, getResources().getString(
		    R.string.initialize), false, ProgressDialog.STYLE_SPINNER);
	    progressDialog.show();
	} else {
	    progressDialog = new BYProgressDialog(this, getResources().getString(
		    R.string.register), false, ProgressDialog.STYLE_SPINNER);
	    progressDialog.show();
	}
    }

    /**
     * Both branches show a dialog that cannot be cancelled; its OK button opens BYLoginActivity
     * with the service's stored credentials, using request code 1.
     */
    private void handleSuccessfullyRegistered() {
	Bundle extras = getIntent().getExtras();
	// Alertdialog, if Anonymous User was Registered:
	if ((extras != null)
		&& extras.getBoolean("anonymouse_login", false)) {
	    // The builder is built on the calling thread; the method reference posts only its show
	    // call to the UI thread.
	    runOnUiThread(
		    new AlertDialog.Builder(this)
			    .setTitle(R.string.welcome_to_by)
			    .setMessage(R.string.initialize_success)
			    .setPositiveButton(android.R.string.ok,

				    (dialog, which) -> {

					Log.d(TAG, "Callable after pressing ok");
					Bundle bundle = new Bundle();
					bundle.putString("CMD_LOGIN_USERNAME_KEY", BYRegistrationService.getUsername());
					bundle.putString("CMD_LOGIN_PASSWORD_KEY", BYRegistrationService.getPassword());
					Intent intent = new Intent(this, BYLoginActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
					dialog.dismiss();
				    })
			    .setCancelable(false)::show);

	} else {
	    runOnUiThread(
		    new AlertDialog.Builder(this)
			    .setTitle(R.string.welcome_to_by)
			    .setMessage(
				    MeltaVex2.SERVER_AUTO_ACTIVATES_ON_REGISTRATION ? R.string.register_success_active
					    : R.string.register_success_inactive)
			    .setPositiveButton(android.R.string.ok,
				    (dialog, which) -> {
					Log.d(TAG, "Callable after pressing ok");
					Bundle bundle = new Bundle();
					bundle.putString("CMD_LOGIN_USERNAME_KEY", BYRegistrationService.getUsername());
					// logEvent runs before the password is added, so at that call the bundle holds
					// only the username.
					BYAnalytics.getInstance().logEvent("register", bundle, BYRegisterActivity.this);
					bundle.putString("CMD_LOGIN_PASSWORD_KEY", BYRegistrationService.getPassword());
					Intent intent = new Intent(this, BYLoginActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
					dialog.dismiss();

				    })
			    .setCancelable(false)::show);

	}
    }

    /**
     * Alertdialog, if Anonymous User was registered:
     */
    private void handleSuccessfullyRenamed() {
	// The service update runs before the dialog appears; pressing OK finishes this activity and
	// returns to the screen that opened it.
	BYRegistrationService registrationService = new BYRegistrationService(this);
	registrationService.updateAfterSuccessfullyregistered();

	runOnUiThread(
		new AlertDialog.Builder(BYRegisterActivity.this)
			.setTitle(R.string.welcome_to_by)
			.setMessage(
				R.string.renaming_success)
			.setPositiveButton(android.R.string.ok,
				(dialog, which) -> {
				    Log.d(TAG, "Going back to the activity before registering anonymous user acc");
				    finish();

				})
			.setCancelable(false)::show);

    }

    @Override
    public void handleResponse(BYRegistrationService.RegistrationResult returnValue, String serverUserMessage) {

	Log.d(TAG, "ReturnValue / RegistrationResult: " + returnValue.toString());
	// Assumes showProgressDialog ran before the request, since progressDialog is dismissed here
	// without a null check.
	progressDialog.dismiss();
	switch (returnValue) {
	    case REGISTERSUCCESS: {
		Log.d(TAG, "Regular Registration successfully... now routing to BYLoginActivity.");
		handleSuccessfullyRegistered();
		break;
	    }
	    case RENAMINGSUCCESS: {
		Log.d(TAG, "Anonymous User was successfully registered afterwards");
		handleSuccessfullyRenamed();
		break;
	    }
	    case REGISTERACCOUNTEXISTS: {
		runOnUiThread(
			new AlertDialog.Builder(this)
				.setTitle(R.string.error)
				.setMessage(
					R.string.register_duplicate_account)
				.setPositiveButton(android.R.string.ok,
					null)::show);
		break;
	    }
	    case EXCEPTION: {
		runOnUiThread(
			new AlertDialog.Builder(this)
				.setTitle(R.string.error)
				.setMessage(
					R.string.error_unexpected_mail)
				.setPositiveButton(android.R.string.ok,
					null)::show);
		break;
	    }
	    case NOINTERNETCONECTION: {
		runOnUiThread(
			new AlertDialog.Builder(this)
				.setTitle(R.string.error)
				.setMessage(
					R.string.error_no_internet)
				.setPositiveButton(android.R.string.ok,
					null)::show);
		break;
	    }
	    case WRONGDBVERSION: {
		runOnUiThread(
			new AlertDialog.Builder(this)
				.setTitle(R.string.error)
				.setMessage(
					R.string.error_wrong_db)
				.setPositiveButton(android.R.string.ok,
					(dialog, which) -> {
					    // Opens a store search for this package; if no activity can handle it, the
					    // failure is logged and the dialog is still dismissed.
					    Intent marketIntent = new Intent(Intent.ACTION_VIEW,
						    Uri.parse("market://search?q=pname:" + MeltaVex2.packageName));
					    try {
						startActivity(marketIntent);
					    } catch (Exception ex) {
						BYLogger.log(getClass().getName(), BYLogSettings.Module.UI, BYLogSettings.Level.e,
							"Could not find exampleapp in market:"
								+ ExceptionUtils.getStackTrace(ex));
					    }
					    dialog.dismiss();
					})::show);
		break;
	    }
	    case MAINTANANCEMODE: {
		runOnUiThread(
			new AlertDialog.Builder(this)
				.setTitle(R.string.error)
				.setMessage(
					R.string.error_precall_service_message)
				.setPositiveButton(android.R.string.ok,
					null)::show);
		break;
	    }
	    case UNAUTHORIZED: {
		runOnUiThread(
			new AlertDialog.Builder(this)
				.setTitle(R.string.error)
				.setMessage(
					R.string.error_login_failed)
				.setPositiveButton(android.R.string.ok,
					null)::show);
		break;
	    }
	    case SERVER_UNREACHABLE: {
		runOnUiThread(
			new AlertDialog.Builder(this)
				.setTitle(R.string.error)
				.setMessage(
					R.string.error_server_unreachable)
				.setPositiveButton(android.R.string.ok,
					null)::show);
		break;
	    }
	    case SERVER_USER_MESSAGE:
		// The server's message is shown word for word, while the masked case below puts it in
		// parentheses after a generic message and offers a bug report.
		createServerUserMessageError(serverUserMessage);
		break;
	    case DEFAULT_MASKED_ERROR:
		showDefaultErrorMessageDialog(serverUserMessage);
		break;
	    default:
		// Any other result shows nothing, but it still falls through to the orientation unlock
		// below.
		break;
	}
	// Runs after every case, releasing the lock taken in showProgressDialog.
	BYApplication.allowOrientationChange(this);
    }

    @Override
    protected void onActivityResult(int resultCode, int requestCode,
		    Intent data) {
	super.onActivityResult(resultCode, requestCode, data);

	// Login is started with startActivityForResult, so when it returns while the app is exiting,
	// this screen closes too.
	if (BYExitNotifier.getInstance().isExitting()) {
	    finish();
	}

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
	super.onSaveInstanceState(outState, outPersistentState);
	// Stored under the same key that onRestoreInstanceState reads back, where false is the
	// default.
	outState.putBoolean("anonymous_to_regular_registration", anonymous_to_regular_registration);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
	super.onRestoreInstanceState(savedInstanceState, persistentState);
	anonymous_to_regular_registration = savedInstanceState.getBoolean("anonymous_to_regular_registration", false);
    }

    /**
     * Use this to autofill login credentials during development
     */
    public void setRandomDebugCredentials() {
	// The email is built from the current time; at 14:05:09 the address is
	// "debugUser-14-05-09@test-mail.example", which matches EMAIL_PATTERN. Both consent boxes are
	// checked so validation gets past them.
	String now = new SimpleDateFormat("HH-mm-ss", Locale.GERMANY).format(new Date());
	String username = "debugUser-" + now + "@test-mail.example";
	emailField.setText(username);
	passwordField.setText("PLACEHOLDER_PASSWORD");
	acceptAGB.setChecked(true);
	acceptDataSecurity.setChecked(true);
    }

    public void createServerUserMessageError(String serverUserMessage) {
	runOnUiThread(
		new AlertDialog.Builder(BYRegisterActivity.this)
			.setTitle(R.string.error)
			.setMessage(
				serverUserMessage)
			.setPositiveButton(android.R.string.ok,
				null)::show);
    }

    private void showDefaultErrorMessageDialog(String serverResponseValue) {
	// The generic message is followed by the server value in parentheses, for example "(timeout)";
	// the positive button starts a bug report and the neutral one only closes the dialog.
	runOnUiThread(
		new AlertDialog.Builder(BYRegisterActivity.this)
			.setTitle(R.string.error)
			.setMessage(getString(R.string.error_unexpected_mail) + "\n(" + serverResponseValue + ")")
			.setPositiveButton(R.string.bugReport,
				(dialog, which) -> sendBugReport())
			.setNeutralButton(android.R.string.ok,
				null)::show);
    }

    private void sendBugReport() {
	BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
	// Stays null when no user is stored, and the email intent is then created without a username.
	String username = null;
	if (user != null) {
	    username = user.getUsername();
	}
	Intent intent = BYBugReportUtil.createEmailIntent(this, username, getString(R.string.subject_bug));
	try {
	    startActivity(Intent.createChooser(intent, getString(R.string.sendEmail)));
	} catch (android.content.ActivityNotFoundException ex) {
	    Toast.makeText(this,
		    getString(R.string.toast_no_email_clients_installed),
		    Toast.LENGTH_SHORT
	    ).show();
	}
    }
}

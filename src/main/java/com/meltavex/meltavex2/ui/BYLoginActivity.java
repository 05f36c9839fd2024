/*
 * Runs the login screen. It picks one of several start paths from the stored user and the intent
 * extras, then either logs in at once or waits for input. When subserver SSO is enabled, the
 * domain of the typed email is first sent to a lookup service. A found subserver offers a switch
 * to the SSO login activity; otherwise the screen falls back to the email and password form.
 * Credentials go to the synchronizer service as a start command, and with server configuration
 * enabled, a fetched and searchable school list gates login and writes the chosen server to shared
 * preferences.
 */
package com.meltavex.meltavex2.ui;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.meltavex.meltavex2.BYApplication;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYLoginService;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.cloud.util.BYRetrofit;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.util.BYBugReportUtil;
import com.meltavex.meltavex2.ui.util.ServerConfigData;
import com.meltavex.meltavex2.ui.util.SubServer;
import com.concurrent.async.tasks.TaskFactory;
import com.google.android.material.snackbar.Snackbar;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BYLoginActivity extends BYAbstractLoginActivity {
    @BindView(R.id.serverConfig)
    View mServerConfig;
    @BindView(R.id.serveConfigSpinner)
    SearchableSpinner mServerConfigSpinner;
    @BindView(R.id.serverConfigEditText)
    EditText mServerConfigEditText;
    @BindView(R.id.textView2)
    TextView passwordLabel;
    /**
     * Becomes true only when the user picks a school after the spinner's first selection callback;
     * while the list is loaded and this is false, onLogin refuses to log in and reopens the
     * picker.
     */
    private boolean isSchoolChoosen;
    /**
     * Starts true and is cleared only when the school list request gets a response. While it is
     * true, every spinner entry is disabled and onLogin shows a communication error instead of
     * logging in.
     */
    private boolean isResponseFailure;
    /**
     * Taken from the CMD_PREVIOUS_LOGIN_FAILED extra. It locks the email field, keeps the text
     * watcher from switching to the SSO view, and makes back close the whole app.
     */
    private boolean previousLoginFailed;
    /**
     * When true, startLogin keeps the credentials taken from the intent extras instead of reading
     * the form fields.
     */
    private boolean automaticLogin;
    /**
     * While true and no domain search has been declined, startLogin runs the subserver domain
     * lookup instead of a real login. It starts true in onCreate.
     */
    private boolean isSubserver;
    private boolean inAppPurchaseRestore;
    /**
     * Set when the user declines a found subserver. It makes the next startLogin skip the lookup.
     * The first later edit of the email is also exempted from switching back to the SSO view, and
     * the text watcher clears the flag on every change.
     */
    private boolean afterDomainSearch;

    private FrameLayout progressBarHolder;

    private String _username;
    private String _password;
    private EditText editTextEmail;
    private EditText editTextPassword;
    private Button loginButton;
    /**
     * Index of the chosen entry in serverlist, read by createPreferences when not in subserver
     * mode.
     */
    private int pos;
    /**
     * Replaced by the body of the domain lookup response; createPreferences saves its label, URLs
     * and email domain.
     */
    private SubServer subServer;
    private ViewGroup passwordView;

    private TextView forgotPasswordTextView;

    /**
     * The adapter is built on the list held here in createSpinnerAndCallData. On success this
     * field is repointed to the response list and its items are appended to the adapter's list, so
     * spinner positions match indices here only because the adapter started empty.
     */
    private List<ServerConfigData> serverlist = new ArrayList<>();
    /**
     * Swallows the first onItemSelected call, which Android spinners fire on their own when first
     * laid out, so only later selections count as a user choice.
     */
    private boolean isSpinnerInitialised;
    private ViewGroup rootLayout;
    private SharedPreferencesUtil sharedPreferencesUtil;

    // views for sso - chosen login simplification
    public static final String SSO_EMAIL_DOMAIN = "SSO_EMAIL_DOMAIN";
    /**
     * Preference key for the subserver web base URL, written alongside SSO_EMAIL_DOMAIN.
     */
    public static final String SSO_URL_KEY = "ssoUrl";

    /**
     * Switches the form to the email-only step: it hides every password-related view and relabels
     * the button. It clears the cached credentials and automatic login, so the next startLogin
     * reads the email field and, with isSubserver set, sends its domain for lookup.
     */
    private void setSsoView() {
        editTextEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // With the password field hidden, the keyboard's next action submits directly, but only
        // while subserver mode is on; otherwise it falls through to default handling.
        editTextEmail.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT && isSubserver) {
                loginButton.performClick();
                return true;
            }
            return false;
        });
        passwordView.setVisibility(View.GONE);
        editTextPassword.setVisibility(View.GONE);
        editTextPassword.setHintTextColor(getResources().getColor(R.color.Divider));
        forgotPasswordTextView.setVisibility(View.GONE);
        passwordLabel.setVisibility(View.GONE);
        loginButton.setText(R.string.continue_registration);
        _username = "";
        _password = "";
        automaticLogin = false;
    }

    /**
     * Undoes setSsoView for a plain email and password login and clears the anonymous login flag.
     * The email editor listener set by setSsoView stays attached but only acts while isSubserver
     * is true.
     */
    private void setNormalLogin() {
        sharedPreferencesUtil.setAnonymousLogin(false);
        passwordView.setVisibility(View.VISIBLE);
        editTextPassword.setVisibility(View.VISIBLE);
        editTextPassword.setHintTextColor(getResources().getColor(R.color.primary_text));
        forgotPasswordTextView.setVisibility(View.VISIBLE);
        passwordLabel.setVisibility(View.VISIBLE);
        loginButton.setText(R.string.login);
        // Focus moves to the password field because the email is already filled in on every path
        // that reaches this.
        editTextPassword.requestFocus();
    }

    @Override
    protected int getLayout() {
        return R.layout.contentview_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The start values are set here, before the superclass runs. isSubserver starts true so
        // that case #5 below can be reached; cases #1, #3, #4, #6 and the mail path of #2 clear
        // it, while the restore branch and the SSO path of #2 leave it true.
        isSchoolChoosen = false;
        isResponseFailure = true;
        previousLoginFailed = false;
        automaticLogin = false;
        isSubserver = true;
        inAppPurchaseRestore = false;
        afterDomainSearch = false;
        _username = "";
        _password = "";
        serverlist = new ArrayList<>();
        isSpinnerInitialised = false;

        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");
        ButterKnife.bind(this);

        sharedPreferencesUtil = new SharedPreferencesUtil(this);
        // May be null when no user is stored, which the branches below check explicitly.
        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        subServer = new SubServer();

        editTextEmail = findViewById(R.id.login_edit_email);
        editTextPassword = findViewById(R.id.login_edit_password);
        rootLayout = findViewById(R.id.loginLayout);
        passwordView = findViewById(R.id.password_view);
        progressBarHolder = findViewById(R.id.progressBarHolder);

        loginButton = findViewById(R.id.onLoginButton);
        forgotPasswordTextView = findViewById(R.id.passwordForgot);
        forgotPasswordTextView.setPaintFlags(forgotPasswordTextView.getPaintFlags() |
                Paint.UNDERLINE_TEXT_FLAG);

        Bundle extras = getIntent().getExtras();
        // hasExtra being true implies extras is non-null, so the getBoolean call is only reached
        // with a bundle.
        if (getIntent().hasExtra("CMD_PREVIOUS_LOGIN_FAILED")) {
            previousLoginFailed = extras.getBoolean("CMD_PREVIOUS_LOGIN_FAILED");
        }

        // After a failed login the email stays fixed: no text watcher or password done-action is
        // attached here.
        if (previousLoginFailed) {
            editTextEmail.setClickable(false);
        } else {
            editTextEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            editTextEmail.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit of the email, unless exempted by afterDomainSearch or a failed
                    // previous login, forces subserver mode and the email-only view again. This
                    // also clears the cached credentials through setSsoView.
                    if (BuildConfig.ENABLE_SUBSERVER_SSO_LOGIN) {
                        // we have subserver support
                        if (!afterDomainSearch && !previousLoginFailed) {
                            isSubserver = true;
                            setSsoView();
                        }
                    }
                    afterDomainSearch = false;
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // The keyboard's done action on the password field triggers the same path as tapping
            // the login button.
            editTextPassword.setOnEditorActionListener((v, actionId, event) -> {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginButton.performClick();
                    handled = true;
                }
                return handled;
            });
        }

        // Restore case: a snackbar confirms the recovered account, and the email is prefilled and
        // locked. There is no automatic login, and isSubserver keeps its start value.
        if (getIntent().hasExtra("INTENT_IN_APP_RESTORE_MAIL")) {
            Snackbar.make(rootLayout, R.string.snackbar_account_recovered, Snackbar.LENGTH_LONG).show();
            inAppPurchaseRestore = true;
            String mail = getIntent().getStringExtra("INTENT_IN_APP_RESTORE_MAIL");
            changeTextView(editTextEmail, mail, false);

        } else if (user != null && !user.getPassword().isEmpty() && !user.getUsername().isEmpty() &&
                user.getAcceptedLegalVersion() > 0) {
            // Case #1 needs a stored username and password and an accepted legal version above 0.
            // It fills and locks the fields, opens the home screen and returns early, so the
            // forgot-password handler, keyboard listener and school list below are never set up.
            Log.d(TAG, "Login Condition #1 - login with preexistent account");
            changeTextView(editTextEmail, user.getUsername(), false);
            changeTextView(editTextPassword, user.getPassword(), false);
            _username = "";
            _password = "";
            changeTextView(loginButton, null, true);
            startHomeActivity();
            isSubserver = false;
            return;
        } else if (user != null && !user.getUsername().isEmpty() && user.getPassword().isEmpty()) {
            // Case #2: a username is stored but the password is empty.
            Log.d(TAG, "Login Condition #2 - login attempt after pw changed");
            // With exclusive SSO or a stored SSO login flag, the SSO activity is started on top of
            // this one; otherwise the email is locked and the password left editable.
            if (BuildConfig.ENABLE_EXCLUSIVE_SSO || sharedPreferencesUtil.isSsoLogin()) {
                startActivity(new Intent(this, BYSSOLoginActivity.class));
            } else {
                // standard mail login required
                changeTextView(editTextEmail, user.getUsername(), false);
                changeTextView(editTextPassword, "", true);
                isSubserver = false;
                setNormalLogin();
            }
            automaticLogin = false;
        } else if (user == null && extras != null &&
                extras.containsKey("CMD_LOGIN_USERNAME_KEY") &&
                extras.containsKey("CMD_LOGIN_PASSWORD_KEY") && sharedPreferencesUtil.isAnonymousLogin()) {
            // Case #3 needs no stored user, both credential extras and the anonymous flag. The
            // fields only show a label and a masked value, while the real credentials are kept in
            // _username and _password for the automatic login.
            Log.d(TAG, "Login Condition #3 - login after anonymous registration");
            changeTextView(editTextEmail, getString(R.string.anonymous_user), false);
            changeTextView(editTextPassword, "******", false);
            _username = extras.getString("CMD_LOGIN_USERNAME_KEY", "");
            _password = extras.getString("CMD_LOGIN_PASSWORD_KEY", "");
            automaticLogin = true;
            isSubserver = false;
        } else if (user == null && extras != null &&
                extras.containsKey("CMD_LOGIN_USERNAME_KEY") &&
                extras.containsKey("CMD_LOGIN_PASSWORD_KEY") && !sharedPreferencesUtil.isAnonymousLogin()) {
            // Case #4: if the server activates accounts on registration, the fields are locked and
            // login runs at once; otherwise they stay editable and the user must press login.
            Log.d(TAG, "Login Condition #4 - login after regular registration");
            changeTextView(editTextEmail, extras.getString("CMD_LOGIN_USERNAME_KEY", ""),
                    !MeltaVex2.SERVER_AUTO_ACTIVATES_ON_REGISTRATION);
            changeTextView(editTextPassword, extras.getString("CMD_LOGIN_PASSWORD_KEY", ""),
                    !MeltaVex2.SERVER_AUTO_ACTIVATES_ON_REGISTRATION);
            _username = extras.getString("CMD_LOGIN_USERNAME_KEY", "");
            _password = extras.getString("CMD_LOGIN_PASSWORD_KEY", "");
            automaticLogin = MeltaVex2.SERVER_AUTO_ACTIVATES_ON_REGISTRATION;
            isSubserver = false;
        } else if (BuildConfig.ENABLE_SUBSERVER_SSO_LOGIN && isSubserver) {
            // Case #5 is reached only with subserver SSO enabled and isSubserver still at its
            // start value.
            Log.d(TAG, "Login Condition #5 - login with iServ");
            setSsoView();
            changeTextView(editTextEmail, "", true);
        } else {
            // default case
            Log.d(TAG, "Login Condition #6 - standard login page");
            loginButton.setText(R.string.login);
            // Non-release builds prefill the form with test credentials.
            if (MeltaVex2.RELEASE_MODE) {
                changeTextView(editTextPassword, "", true);
                changeTextView(editTextEmail, "", true);
            } else {
                changeTextView(editTextPassword, "PASSWORD_PLACEHOLDER", true);
                changeTextView(editTextEmail, "tester@demo.example", true);
            }
            _username = "";
            _password = "";
            automaticLogin = false;
            isSubserver = false;
        }

        // Runs on a background task. It reads the email from the field at run time and treats any
        // exception from the recovery call as an unreachable server.
        Callable callable = () -> {
            BYRESTConnector instance = BYRESTConnector.getInstance(getApplicationContext());
            BYLoginService loginService = new BYLoginService(instance, this);
            String username = editTextEmail.getText().toString();

            try {
                loginService.passwordRecovery(username);

                // The dialog builder is created on the background thread, and only its show method
                // is posted to the UI thread through the method reference.
                runOnUiThread(new AlertDialog
                        .Builder(this)
                        .setTitle(getString(R.string.password_reset))
                        .setMessage(getString(R.string.email_sent_password_reset))
                        .setPositiveButton(android.R.string.ok, null)::show);

            } catch (Exception e) {
                runOnUiThread(new AlertDialog
                        .Builder(this)
                        .setTitle(getString(R.string.error))
                        .setMessage(getString(R.string.error_server_unreachable))
                        .setPositiveButton(android.R.string.ok, null)::show);
            }

            return null;
        };

        // Validates the email before asking for confirmation. Only a positive answer starts the
        // recovery task.
        forgotPasswordTextView.setOnClickListener(view -> {
            String username = editTextEmail.getText().toString();
            if (isInputDataValid(username)) {
                new AlertDialog
                        .Builder(this)
                        .setTitle(getString(R.string.password_reset))
                        .setMessage(getString(R.string.password_reset_confirmation))
                        .setPositiveButton(android.R.string.yes,
                                (dialogInterface, i) -> TaskFactory.startNew(callable))
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            }
        });

        // An automatic login starts at once and skips the keyboard-height listener and the school
        // list setup.
        if (automaticLogin) {
            // fast login on start
            startLogin();
        } else {
            // On every layout pass, the current keyboard height is reported to the application.
            rootLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(() ->
                            BYApplication.setKeyboardHeight(rootLayout, this));

            if (BuildConfig.ENABLE_SERVER_CONFIG) {
                createSpinnerAndCallData();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_bug_report) {
            // The bug report email is prefilled with whatever is in the email field; with no mail
            // app installed, the chooser fails and a toast is shown instead.
            Intent intent = BYBugReportUtil.createEmailIntent(this, editTextEmail.getText().toString(),
                    getString(R.string.subject_login_bug));

            try {
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.sendEmail)));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, getString(R.string.toast_no_email_clients_installed), Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false after showing one error dialog: empty input is checked first, then the
     * platform email pattern, which rejects text without a dotted domain after the '@'.
     */
    private boolean isInputDataValid(String username) {
        if (username.isEmpty()) {
            new AlertDialog
                    .Builder(this)
                    .setTitle(getString(R.string.error))
                    .setMessage(getString(R.string.email_empty))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();

            return false;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
            new AlertDialog
                    .Builder(this)
                    .setTitle(getString(R.string.error))
                    .setMessage(getString(R.string.register_invalid_email))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();

            return false;
        }

        return true;
    }

    /**
     * A null text leaves the current text unchanged. The enabled flag drives clickable and
     * focusable together, and the helper is used for the login button as well as the edit fields.
     */
    private void changeTextView(final TextView textView, final String text, final boolean enabled) {
        if (text != null) {
            textView.setText(text);
        }
        textView.setClickable(enabled);
        textView.setFocusable(enabled);
    }

    /**
     * With server configuration enabled, a failed or pending school list blocks login with an
     * error. A loaded list with no school chosen reopens the picker, and only a loaded list with a
     * chosen school falls through to startLogin.
     */
    public void onLogin(View view) {

        if (BuildConfig.ENABLE_SERVER_CONFIG) {

            if (!isSchoolChoosen && !isResponseFailure) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.chooseSchool), Toast.LENGTH_LONG).show();
                openSchoolSelection();
                return;
            } else if (isResponseFailure) {
                Toast.makeText(getApplicationContext(), R.string.error_communication_failed, Toast.LENGTH_LONG).show();
                return;
            }
        }
        startLogin();
    }


    @Override
    public void startLogin() {
        // For an automatic login the credentials from the extras are kept; the blank checks below
        // still fill an empty one from the fields.
        if (!automaticLogin) {
            // Manual login
            _username = editTextEmail.getText().toString();
            _password = editTextPassword.getText().toString();
        }

        if (_username.isEmpty()) {
            _username = editTextEmail.getText().toString();
        }
        if (_password.isEmpty()) {
            _password = editTextPassword.getText().toString();
        }
        // In subserver mode the click only starts the domain lookup behind the progress overlay.
        // Otherwise the credentials are handed to the synchronizer service with command value 2.
        if (isSubserver && !afterDomainSearch) {
            showSpinner();
            sendDomainToServer();
        } else {
            Intent intent = new Intent(this, BYSynchronizerService.class);
            intent.putExtra("INTENT_CMD_KEY", 2);
            intent.putExtra("CMD_LOGIN_PASSWORD_KEY", _password);
            intent.putExtra("CMD_LOGIN_USERNAME_KEY", _username);
            startService(intent);
        }
    }


    @Override
    public void onBackPressed() {

        // Checks run in this order: a restore screen ignores back, a failed previous login exits
        // the app, subserver SSO builds return to the chooser, and only then is the default back
        // handling used.
        if (inAppPurchaseRestore){
            // press back does nothing in this context
            Snackbar.make(rootLayout, R.string.snackbar_account_recovered, Snackbar.LENGTH_LONG).show();

        }else if (previousLoginFailed) {
            // press back sets notifier and closes the app
            BYExitNotifier.getInstance().doExit(true);

            // After the exit notifier is set, the activity and its task affinity are finished and
            // the process is ended.
            finish();
            finishAffinity();
            System.exit(0);
        } else if (BuildConfig.ENABLE_SUBSERVER_SSO_LOGIN) {
            // Subserver support routes back to BYChooseLoginActivity
            Intent intent = new Intent(this, BYChooseLoginActivity.class);
            // Opens the chooser without finishing this activity.
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // private API for SSO server support

    private void sendDomainToServer() {
        String email = _username;
        String domain = email.substring(email.indexOf('@') + 1);
        Log.d(TAG, String.format("Send emaildomain %s to server to see if subserver exists", domain));

        new BYRetrofit(this)
                .getInstance()
                .create(SubServer.Api.class)
                .getSubServerApi(domain)
                .enqueue(new retrofit2.Callback<SubServer>() {
                    @Override
                    public void onResponse(Call<SubServer> call, Response<SubServer> response) {
                        // Retrofit leaves the body null for unsuccessful responses, so a
                        // non-success status is handled like "no subserver found".
                        subServer = response.body();
                        if (subServer != null) {
                            createSubServerLoginPossible();
                        } else {
                            // The email is written back before isSubserver is cleared and
                            // setNormalLogin runs. Any switch to the SSO view that the text
                            // watcher makes on this write is therefore overridden.
                            changeTextView(editTextEmail, _username, true);
                            isSubserver = false;
                            hideSpinner();
                            setNormalLogin();
                        }
                    }

                    @Override
                    public void onFailure(Call<SubServer> call, Throwable t) {
                        // Network or parsing failures go to the failure handler, which shows the
                        // normal form but leaves isSubserver unchanged, so the next login click
                        // repeats the lookup.
                        createiServLoginFailure();
                    }
                });
    }

    /**
     * Builds the "school found" heading from the operator label: two known labels get their own
     * name string, and any other label gets the generic school name.
     */
    private void createSubServerLoginPossible() {
        hideSpinner();
        //set text
        String label;
        String type = subServer.getOperator().getLabel();
        switch (type) {
            case "iserv":
                label = getString(R.string.school_found, getString(R.string.iserv));
                break;

            case "ucs":
                label = getString(R.string.school_found, getString(R.string.univention));
                break;

            default:
                label = getString(R.string.school_found, getString(R.string.school));
                break;
        }

        new AlertDialog
                .Builder(this)
                .setTitle(label)
                .setMessage(getString(R.string.login_school_request, subServer.getLabel()))
                .setPositiveButton(R.string.login, (dialog, which) -> {
                    Log.d(TAG, "Start iServ Login");
                    createPreferences();
                    Intent intent = new Intent(this, BYSSOLoginActivity.class);
                    intent.putExtra("username", _username.substring(0, _username.indexOf('@')));
                    startActivity(intent);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    Log.d(TAG, "Start normal login page");
                    isSubserver = false;
                    changeTextView(editTextEmail, _username, true);
                    afterDomainSearch = true;
                    setNormalLogin();
                }).show();
    }

    /**
     * Hides the overlay and broadcasts message code 521 locally on the "updateBroadcast" action
     * under INTENT_MSG_KEY, then shows the password form.
     */
    private void createiServLoginFailure() {
        hideSpinner();
        int resId = 521;
        Intent intent = new Intent("updateBroadcast");
        intent.putExtra("INTENT_MSG_KEY", resId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        setNormalLogin();
    }

    /**
     * Writes the server choice to the application-wide preferences file named after the package.
     * Stale server keys are removed and applied first through a separate editor, then the new
     * values are written through the editor obtained earlier.
     */
    public void createPreferences() {
        Context globalContext = MeltaVex2.applicationContext;
        SharedPreferences settings = globalContext.getSharedPreferences(MeltaVex2.packageName, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        if ((settings.getString(SERVER_NAME, null) != null) || (settings.getString(SERVER_URL, null) != null)) {
            settings.edit()
                    .remove(SERVER_NAME)
                    .remove(SERVER_URL)
                    .apply();
        }

        // The school branch reads serverlist at pos, so it needs a loaded list and a selection.
        // The school URL gets MELTAVEX_REST_PATH appended, while the subserver base URL gets only
        // "REST" with no slash inserted.
        if (!isSubserver) {
            editor.putString(SERVER_NAME, serverlist.get(pos).getSchoolName())
                    .putString(SERVER_URL, serverlist.get(pos).getUrl() + MELTAVEX_REST_PATH);
        } else {
            editor.putString(SERVER_NAME, subServer.getLabel())
                    .putString(SERVER_URL, subServer.getServerBaseUrl() + "REST")
                    .putString(BYLoginActivity.SSO_URL_KEY, subServer.getWebBaseUrl())
                    .putString(SSO_EMAIL_DOMAIN, subServer.getEmailDomain());
        }

        editor.apply();
    }

    /**
     * Preference keys for the saved server name and REST URL, shared by the removal and write
     * steps in createPreferences.
     */
    private static final String SERVER_NAME = "SERVER_NAME";
    private static final String SERVER_URL = "SERVER_URL";
    private static final String meltavexString = "meltavex";
    private static final String MELTAVEX_REST_PATH = "/Brainyoo2/REST";
    private static final String TAG = BYLoginActivity.class.getSimpleName();

    /**
     * Shows the server row and the progress overlay, wires the adapter and selection listener,
     * then fetches the school list asynchronously. Selection only counts once the fetch has filled
     * the adapter.
     */
    public void createSpinnerAndCallData() {
        mServerConfig.setVisibility(BuildConfig.ENABLE_SERVER_CONFIG ? View.VISIBLE : View.GONE);
        showSpinner();

        // isEnabled ignores the position, so all entries are disabled together while the fetch has
        // not succeeded, including the single error entry added on failure.
        final ArrayAdapter<ServerConfigData> adapter = new ArrayAdapter<ServerConfigData>(this, R.layout.server_config_spinner_item, serverlist) {
            @Override
            public boolean isEnabled(int position) {
                // disable the error entry shown when the school list could not be fetched
                return !isResponseFailure;
            }
        };
        adapter.setDropDownViewResource(R.layout.server_config_spinner_item);
        mServerConfigSpinner.setAdapter(adapter);
        mServerConfigSpinner.setTitle(getResources().getString(R.string.chooseSchool));
        mServerConfigSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!isSpinnerInitialised) {
                    isSpinnerInitialised = true;
                } else {
                    // A real selection is persisted at once, marks a school as chosen, shows its
                    // name in the text field and moves focus to the email.
                    pos = position;
                    createPreferences();
                    isSchoolChoosen = true;
                    String schoolName = serverlist.get(pos).getSchoolName();
                    mServerConfigEditText.setText(schoolName);
                    editTextEmail.requestFocus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Clears the chosen state, so onLogin asks for a school again.
                isSchoolChoosen = false;
                mServerConfigEditText.setText(null);
            }
        });

        // Separate Retrofit client with a Gson converter, used only for the server configuration
        // list.
        Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl("https://192.168.64.2")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ServerConfigData.Api apiService =
                retrofit.create(ServerConfigData.Api.class);

        Call<List<ServerConfigData>> call = apiService.getServerConfig();
        call.enqueue(new Callback<List<ServerConfigData>>() {
            @Override
            public void onResponse(@NonNull Call<List<ServerConfigData>> call, @NonNull Response<List<ServerConfigData>> response) {
                // Entries are sorted by school name ignoring case before being appended, so
                // spinner positions line up with serverlist indices.
                serverlist = response.body();
                if (serverlist != null) {
                    Collections.sort(serverlist,
                            (s1, s2) -> s1.getSchoolName().compareToIgnoreCase(s2.getSchoolName()));
                    adapter.addAll(serverlist);
                }
                // Cleared even when the body is null; the picker then opens automatically.
                isResponseFailure = false;
                hideSpinner();
                openSchoolSelection();
            }

            @Override
            public void onFailure(@NonNull Call<List<ServerConfigData>> call, @NonNull Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.error_communication_failed, Toast.LENGTH_LONG).show();
                // A single placeholder entry shows the error text. isResponseFailure stays true,
                // so it cannot be picked and onLogin keeps refusing.
                adapter.add(new ServerConfigData(getResources().getString(R.string.error_communication_failed), ""));
                hideSpinner();
            }
        });
    }

    /**
     * Focusing the school field opens the picker, but only once the list has loaded.
     */
    @OnFocusChange(R.id.serverConfigEditText)
    void onFocusChanged(boolean focused) {
        if (focused && !isResponseFailure) {
            openSchoolSelection();
        }
    }

    @OnClick(R.id.serverConfigEditText)
    void openSchoolSelection() {
        // Feeds a synthetic ACTION_UP into the spinner's touch handler, which the searchable
        // spinner answers by opening its selection dialog, without a real tap.
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
        mServerConfigSpinner.onTouch(null, event);
    }

    /**
     * The progress overlay covers the form during the domain lookup and the school list fetch.
     */
    private void showSpinner() {
        progressBarHolder.setVisibility(View.VISIBLE);
    }

    private void hideSpinner() {
        progressBarHolder.setVisibility(View.GONE);
    }

    // private broadcast receiver

    private final class BYLoginActivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Reads the message code with -1 as the default when absent. Only code 512 opens the
            // home screen; every other code is ignored.
            Log.d(TAG, "onReceive...");
            int resultAction = intent.getIntExtra("INTENT_MSG_KEY", -1);
            switch (resultAction) {
                case 512:
                    startHomeActivity();
                    break;
            }
        }
    }
}

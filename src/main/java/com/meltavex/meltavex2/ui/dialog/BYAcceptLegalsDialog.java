/*
 * Shows a non-cancelable legal-consent dialog. The user must tick the terms box and the
 * data-security box before OK goes through, and three text rows open the terms, data-security and
 * withdrawal pages in separate activities. OK is wired in a show listener so the dialog stays open
 * while a box is unticked. On success, handleButton dismisses the dialog and hands
 * callablePositive to TaskFactory.startNew; that callable sends the confirmation, stores the
 * returned legal version on the saved user and then runs onFinished. The activity and the two
 * checkbox fields are set in onCreateDialog and read by every later callback.
 */
package com.meltavex.meltavex2.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYAgbBackgroundLoader;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.ui.BYBusinessTermsActivity;
import com.meltavex.meltavex2.ui.BYDataSecurityActivity;
import com.meltavex.meltavex2.ui.BYLoginActivity;
import com.meltavex.meltavex2.ui.BYWithDrawalActivity;
import com.concurrent.async.tasks.TaskFactory;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.Callable;

public class BYAcceptLegalsDialog extends BYRetainableDialogFragment {
    private AppCompatActivity activity;

    /**
     * Null until onCreateDialog builds the view, and read both by handleButton and by
     * callablePositive.
     */
    private CheckBox acceptAGB;
    private CheckBox acceptDataSecurity;

    /**
     * The fragment framework recreates fragments through a public no-argument constructor; such an
     * instance has no activity until onCreateDialog assigns it.
     */
    public BYAcceptLegalsDialog() {
        // Empty
    }

    /**
     * newInstance sets activity, and onCreateDialog sets it to the current host; every method here
     * uses it. Not cancelable, so the dialog can only be left through the OK button.
     */
    private BYAcceptLegalsDialog(AppCompatActivity anActivity) {
        this.activity = anActivity;
        this.setCancelable(false);
    }

    public static BYAcceptLegalsDialog newInstance(AppCompatActivity activity) {
        return new BYAcceptLegalsDialog(activity);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A retained or system-recreated fragment is built on the activity that now hosts it.
        activity = (AppCompatActivity) getActivity();
        // The documents of the version to accept, for the links below.
        new BYAgbBackgroundLoader(activity).execute();
        final View view = this.activity.getLayoutInflater().inflate(R.layout.contentview_legal, null);
        acceptAGB = view.findViewById(R.id.acceptAGBCheckBox);
        acceptDataSecurity = view.findViewById(R.id.acceptDataSecurityCheckBox);
        // The layout's newsletter button and checkbox are hidden, so only the two legal boxes are
        // shown.
        final Button receiveNewsletter = view.findViewById(R.id.receiveNewsletter);
        final CheckBox receiveNewsletterCheckBox = view.findViewById(R.id.receiveNewsletterCheckBox);
        receiveNewsletter.setVisibility(View.GONE);
        receiveNewsletterCheckBox.setVisibility(View.GONE);
        // Each text row opens its document in its own activity; ticking is done only through the
        // separate checkboxes.
        view.findViewById(R.id.acceptAGB).setOnClickListener(v -> {
            final Intent intent = new Intent(activity, BYBusinessTermsActivity.class);
            activity.startActivity(intent);
        });
        view.findViewById(R.id.acceptDataSecurity).setOnClickListener(v -> {
            final Intent intent = new Intent(activity, BYDataSecurityActivity.class);
            activity.startActivity(intent);
        });
        view.findViewById(R.id.acceptWithDrawal).setOnClickListener(v -> {
            final Intent intent = new Intent(activity, BYWithDrawalActivity.class);
            activity.startActivity(intent);
        });
        // The positive button gets a null listener here because AlertDialog dismisses itself after
        // a builder-set button handler runs; the real handler is attached once the dialog is
        // shown.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle(R.string.legals).
                setPositiveButton(android.R.string.ok, null).
                setView(view).
                create();
        // getButton only returns the button after the dialog is shown. Replacing its click
        // listener keeps the dialog open when a box is unticked.
        alertDialog.setOnShowListener(dialog -> alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> handleButton(alertDialog)));
        return alertDialog;
    }

    /**
     * If neither box is ticked, only the terms note appears, because that branch is tested first.
     * The last branch is reached only with terms ticked and data security not.
     */
    private void handleButton(final Dialog alertDialog) {
        if (acceptAGB.isChecked() && acceptDataSecurity.isChecked()) {
            alertDialog.dismiss();
            TaskFactory.startNew(callablePositive);
        } else if (!acceptAGB.isChecked()) {
            showGtcNotAcceptedDialog();
        } else if (!acceptDataSecurity.isChecked()) {
            showDataSecurityNotAcceptedDialog();
        }
    }

    private void showGtcNotAcceptedDialog() {
        new AlertDialog.Builder(activity).setTitle(R.string.note).
                setMessage(R.string.register_agb_not_accepted).
                setPositiveButton(android.R.string.ok, null).
                show();
    }

    private void showDataSecurityNotAcceptedDialog() {
        new AlertDialog.Builder(activity).setTitle(R.string.note).
                setMessage(R.string.register_datasecurity_not_accepted).
                setPositiveButton(android.R.string.ok, null).
                show();
    }

    /**
     * Reads the boxes again before the request runs. Sends a PUT to "LegalConfirmation" and stores
     * the returned legal version on the locally saved user. When the request fails, the dialog is
     * shown again, so the acceptance can be sent once more.
     */
    private final Callable<?> callablePositive = (Callable<Void>) () -> {
        final boolean isGtcChecked = acceptAGB.isChecked();
        if (acceptDataSecurity.isChecked() && isGtcChecked) {
            // The locally stored user becomes the connector's default user for this request, and
            // the same object is updated afterwards.
            BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
            BYRESTConnector connector = BYRESTConnector.getInstance(activity);
            connector.setDefaultUser(user);
            int legalVersion;
            try {
                final JsonObject response = (JsonObject) connector.requestResourceFromUserService(
                        new TypeToken<JsonObject>() {
                        }.getType(), "LegalConfirmation", "", false, "PUT", true);
                // A response without current_legal_version makes get return null and getAsInt
                // throw inside the try, so it takes the same path as a failed request.
                legalVersion = response.get("current_legal_version").getAsInt();
            } catch (Exception e) {
                // A host that has been stopped or left meanwhile can't take the dialog.
                activity.runOnUiThread(() -> {
                    if (!activity.getSupportFragmentManager().isStateSaved()) {
                        show(activity.getSupportFragmentManager(), "acceptDialog");
                    }
                });
                return null;
            }
            // Reached only on success. The stored user holds the new version before onFinished
            // starts the home screen and sends the sync command.
            user.setAcceptedLegalVersion(legalVersion);
            MeltaVex2.dataManager().getUserDAO().updateUser(user);
            this.onFinished.call();
        }
        return null;
    };

    /**
     * Only a BYLoginActivity host moves on to its home screen. Every host gets synchronizer
     * command 1 sent with false.
     */
    private final Callable<?> onFinished = (Callable<Void>) () -> {
        if (activity instanceof BYLoginActivity) {
            ((BYLoginActivity) activity).startHomeActivity();
        }
        BYSynchronizerService.Service.sendCommand(activity, 1, false);
        return null;
    };
}

package com.meltavex.meltavex2.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's progress dialog: a message with a spinner ({@link ProgressDialog#STYLE_SPINNER}) or a
 * bar ({@link ProgressDialog#STYLE_HORIZONTAL}).
 */
public class BYProgressDialog extends ProgressDialog {

    public BYProgressDialog(Context context, String message, boolean cancelable, int style) {
        super(context);
        setMessage(message);
        setCancelable(cancelable);
        setProgressStyle(style);
    }
}

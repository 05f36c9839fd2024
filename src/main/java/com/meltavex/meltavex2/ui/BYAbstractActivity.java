package com.meltavex.meltavex2.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: sets the content view from {@link #getLayout()} (unless it is -1, for
 * screens that set it themselves) and reports resume and pause to {@link ActivityStateHandler}.
 */
public abstract class BYAbstractActivity extends AppCompatActivity {

    /** The layout resource of this screen, or -1 when the screen sets its content view itself. */
    protected abstract int getLayout();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayout();
        if (layout != -1) {
            setContentView(layout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStateHandler.onResume(this);
    }

    @Override
    protected void onPause() {
        ActivityStateHandler.onPause(this);
        super.onPause();
    }
}

package com.meltavex.meltavex2.logout;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.meltavex.meltavex2.databinding.ActivityBylogoutBinding;

/**
 * Logs out (after the last sync, or at once for a forced logout): forgets the account with its data
 * and starts the app anew at its launcher.
 */
public class BYLogoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivityBylogoutBinding.inflate(getLayoutInflater()).getRoot());
        LogoutHelper.clearUserData(this);
        LogoutHelper.restartApp(this);
        finish();
    }
}

package com.meltavex.meltavex2.ui;

import android.content.Intent;
import android.os.Bundle;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.BYAgbBackgroundLoader;
import com.meltavex.meltavex2.databinding.ContentviewChooseLoginBinding;

/**
 * The launcher: loads the legal documents, and lets the user log in, register, or start at once
 * with an anonymous account; a stored account goes on to the login screen.
 */
public class BYChooseLoginActivity extends BYAbstractActivity {

    /** Extra for BYRegisterActivity: register an anonymous account ("start now"). */
    public static final String EXTRA_ANONYMOUS_LOGIN = "anonymouse_login";

    @Override
    protected int getLayout() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new BYAgbBackgroundLoader(this).execute();
        if (MeltaVex2.dataManager().getUserDAO().loadUser() != null) {
            // A stored account goes on to the login screen, which routes the start.
            startActivity(new Intent(this, BYLoginActivity.class));
            finish();
            return;
        }
        ContentviewChooseLoginBinding binding = ContentviewChooseLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.btnLogin.setOnClickListener(v -> startActivity(new Intent(this, BYLoginActivity.class)));
        binding.btnRegister.setOnClickListener(v -> startActivity(new Intent(this, BYRegisterActivity.class)));
        binding.btnStartNow.setOnClickListener(v -> startActivity(
                new Intent(this, BYRegisterActivity.class).putExtra(EXTRA_ANONYMOUS_LOGIN, true)));
    }
}

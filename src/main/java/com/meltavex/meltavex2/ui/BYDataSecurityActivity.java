package com.meltavex.meltavex2.ui;

import com.meltavex.meltavex2.R;

/** Shows the privacy policy as BYAgbBackgroundLoader stored it. */
public class BYDataSecurityActivity extends BYBusinessTermsActivity {

    @Override
    protected int getDocumentFileName() {
        return R.string.dataSecurityUrl;
    }

    @Override
    protected int getDocumentTitle() {
        return R.string.layout_accept_data_security;
    }
}

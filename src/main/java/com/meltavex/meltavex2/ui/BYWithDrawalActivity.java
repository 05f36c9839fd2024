package com.meltavex.meltavex2.ui;

import com.meltavex.meltavex2.R;

/** Shows the cancellation policy as BYAgbBackgroundLoader stored it. */
public class BYWithDrawalActivity extends BYBusinessTermsActivity {

    @Override
    protected int getDocumentFileName() {
        return R.string.withDrawalUrl;
    }

    @Override
    protected int getDocumentTitle() {
        return R.string.layout_accept_with_drawal;
    }
}

package com.meltavex.meltavex2.ui;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.meltavex.meltavex2.ui.util.BYSettingsActivity;

/**
 * Settings screen of the exam method: whether the exam asks the cards in random order or in the
 * order of the lessons (read by BYLearnMethodExamFactory when an exam starts).
 */
public class BYExamConfigActivity extends BYSettingsActivity {

    public static final String EXAM_RANDOM_ORDER = "exam_random_order";

    private BYSharedPreferences bySharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.contentview_config);
        if (MeltaVex2.OVERRIDE_HOME_AS_UP) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        }

        bySharedPref = new BYSharedPreferences(this);
        addPreferencesFromResource(R.xml.learnmethod_exam_config);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Every name and mode yields the same BYSharedPreferences. */
    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return bySharedPref;
    }

    @Override
    protected void onPause() {
        // Sessions and lists are to reload with the changed order.
        MeltaVex2.listActivityState().setFilecardChanged(true);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_logo, menu);
        return super.onCreateOptionsMenu(menu);
    }
}

package com.meltavex.meltavex2.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.Nullable;

import com.meltavex.meltavex2.R;

/**
 * Base of the screens with the side drawer. The screen's layout ({@link #getLayout()}) is put into
 * the drawer frame contentview_main, and the drawer ({@link BYNavigationMenu}) is built from the
 * screen's menu resource ({@link #getMenu()}). The drawer's toggle gets the activity's calls.
 */
public abstract class BYAbstractMenuActivity extends BYAbstractActivity {

    protected BYNavigationMenu navMenu;

    /** The menu resource of this screen's drawer. */
    protected abstract int getMenu();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navMenu = new BYNavigationMenu(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    /** Puts the screen's layout into the drawer frame's content slot. */
    @Override
    public void setContentView(int layoutResID) {
        View frame = getLayoutInflater().inflate(R.layout.contentview_main, null);
        ViewStub stub = frame.findViewById(R.id.stub);
        stub.setLayoutResource(layoutResID);
        stub.inflate();
        super.setContentView(frame);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        navMenu.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        navMenu.refreshNavItemVisibility();
        navMenu.updateNavigationMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        navMenu.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (navMenu.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

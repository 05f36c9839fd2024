/*
 * Forwards each lifecycle step, the content views, the menu inflater, the title and menu
 * invalidation to one AppCompatDelegate made on first use, before or after the platform step as
 * AppCompat expects. Every setContentView variant also turns on Up, which needs the delegate's
 * action bar to exist by then.
 */
package com.meltavex.meltavex2.ui.util;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

import com.meltavex.meltavex2.R;

/**
 * The base of the settings screens: a PreferenceActivity that gets the AppCompat action bar (with
 * Up) through an AppCompatDelegate, and opens the next settings screen sliding in.
 */
public abstract class BYSettingsActivity extends PreferenceActivity {

    private AppCompatDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory has to be installed before super.onCreate inflates anything, or views
        // miss AppCompat's substitutions.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    /**
     * Content goes into the delegate's decor, which holds the action bar; the platform
     * setContentView is not called.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        getDelegate().setContentView(layoutResID);
        showHomeAsUp();
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
        showHomeAsUp();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
        showHomeAsUp();
    }

    /**
     * Unlike the setContentView variants, this does not turn on Up.
     */
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    private void showHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        // Null when the delegate has no action bar; Up is then simply skipped.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Keeps the action bar title in step with the activity title.
        getDelegate().setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    /**
     * Goes to the delegate without calling the platform method.
     */
    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    /** Opens the settings screen cls, sliding in from the right. */
    public void startSlideInNavigationTo(Class<?> cls) {
        startActivity(new Intent(this, cls));
        // The transition must follow startActivity directly to replace that start's animation.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    private AppCompatDelegate getDelegate() {
        // Created on the first call, which is the first line of onCreate, so every later forward
        // reaches the same delegate; no AppCompat callback is passed.
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }
}

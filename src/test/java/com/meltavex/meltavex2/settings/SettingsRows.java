/*
 * Finds a preference row in a PreferenceActivity's list by its key and clicks it as a tap would.
 * The main looper is idled before the search so the list is populated, and after the click so any
 * dialog or screen change the click causes has run. A key with no row fails the calling test with
 * an AssertionError.
 */
package com.meltavex.meltavex2.settings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

/** Taps a row of a settings screen, as the user does. */
public final class SettingsRows {

    private SettingsRows() {
    }

    public static void click(PreferenceActivity activity, String key) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }
}

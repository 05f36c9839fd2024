package com.meltavex.meltavex2.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.persistence.dao.BYSettingsDAO;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The settings screens' store: the settings DAO's keys go there, the rest to the preferences file. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    private final BYSharedPreferences prefs = new BYSharedPreferences(RuntimeEnvironment.getApplication());
    private final BYSettingsDAO settings = MeltaVex2.dataManager().getSettingsDAO();
    private final List<String> changed = new ArrayList<>();
    private final SharedPreferences.OnSharedPreferenceChangeListener listener = (p, key) -> {
        assertTrue(p instanceof BYSharedPreferences);
        changed.add(key);
    };

    @Test
    public void unlimitedBoxIsTheCardsPerDayLimitMinusOne() {
        prefs.registerOnSharedPreferenceChangeListener(listener);
        prefs.edit().putInt("filecards_per_day_longterm", 12).apply();
        assertEquals(Integer.valueOf(12), settings.loadIntegerValue("filecards_per_day_longterm"));
        assertFalse(prefs.getBoolean("filecards_per_day_infinite", true));

        prefs.edit().putBoolean("filecards_per_day_infinite", true).apply();
        assertEquals(Integer.valueOf(-1), settings.loadIntegerValue("filecards_per_day_longterm"));
        assertTrue(prefs.getBoolean("filecards_per_day_infinite", false));
        assertTrue(changed.contains("filecards_per_day_infinite"));
        assertTrue(changed.contains("filecards_per_day_longterm"));

        // unticked, the limit comes back at the count the screen showed while unlimited
        prefs.edit().putBoolean("filecards_per_day_infinite", false).apply();
        assertEquals(Integer.valueOf(BYSharedPreferences.DEFAULT_FILECARDS_PER_DAY),
                settings.loadIntegerValue("filecards_per_day_longterm"));
        assertFalse(prefs.getBoolean("filecards_per_day_infinite", true));
    }

    @Test
    public void settingsDaoKeysGoToTheDaoOthersToTheFile() {
        prefs.registerOnSharedPreferenceChangeListener(listener);
        prefs.edit().putString("twist_question_answer", "0").putString("video_quality", "2").commit();
        assertEquals(Integer.valueOf(0), settings.loadIntegerValue("twist_question_answer"));
        assertNull(settings.loadSetting("video_quality"));
        assertEquals(2, prefs.getInt("video_quality", 0));
        assertTrue(prefs.contains("twist_question_answer"));
        assertTrue(changed.contains("twist_question_answer"));

        prefs.unregisterOnSharedPreferenceChangeListener(listener);
        changed.clear();
        prefs.edit().putString("always_show_crib", "1").commit();
        assertTrue(changed.isEmpty());
    }
}

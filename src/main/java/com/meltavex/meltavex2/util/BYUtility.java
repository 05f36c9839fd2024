/*
 * Static helpers used across the app: day arithmetic in UTC (modulo on epoch milliseconds) and in
 * the local zone (via Calendar), appending styled text, null-or-empty checks, turning a duration
 * code into a plural resource string, a snackbar that opens this app's system settings page, and
 * hiding the soft keyboard. loadRootContainerObject picks a start screen. It first asks
 * jumpIntoLesson whether the build flag is on and exactly one non-empty category exists. If so, it
 * walks down single-child chains of categories and lessons through the data manager's DAOs.
 */
package com.meltavex.meltavex2.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYContainerObject;
import com.meltavex.meltavex2.model.BYLesson;
import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BYUtility {

	public static final long ONE_DAY_IN_MILLIS = TimeUnit.DAYS.toMillis(1);

	public static long getCurrentUTCMidnightInMillis() {
		long timestamp = System.currentTimeMillis();
		// Epoch time starts at a UTC midnight, so removing the remainder modulo one day truncates
		// to today's UTC midnight; e.g. 129600000 (1.5 days) becomes 86400000.
		timestamp = timestamp - timestamp % ONE_DAY_IN_MILLIS;
		return timestamp;
	}

	public static Date getCurrentUTCMidnightDate() {
		return new Date(getCurrentUTCMidnightInMillis());
	}

	public static long getNextUTCMidnightInMillis() {
		return getCurrentUTCMidnightInMillis() + ONE_DAY_IN_MILLIS;
	}

	public static long getCurrentLocalMidnightInMillis() {
		// Calendar.getInstance uses the default time zone, so zeroing the time fields gives the
		// start of the local day rather than the UTC one.
		Calendar calendar = Calendar.getInstance();

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTimeInMillis();
	}

	public static long getNextLocalMidnightInMillis() {
		// Adding a calendar day instead of ONE_DAY_IN_MILLIS follows local clock changes, where a
		// local day can be 23 or 25 hours long.
		return addDays(new Date(getCurrentLocalMidnightInMillis()), 1).getTime();
	}

	public static long getMidnightTimestamp(long time) {
		// Java's % keeps the sign of the dividend, so a negative time moves toward zero; e.g. -1
		// gives 0.
		return time - time % ONE_DAY_IN_MILLIS;
	}

	public static void appendStyled(SpannableStringBuilder builder, String text, Object... spans) {
		builder.append(text);
		for (Object span : spans) {
			// The span range covers only the text just appended, from length minus text.length to
			// the new length, with no span flags.
			builder.setSpan(span, builder.length() - text.length(), builder.length(), 0);
		}
	}

	public static boolean isNullOrEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNullOrEmpty(Map<?,?> map) {
		return map == null || map.isEmpty();
	}

	public static Date addDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, days);
		return calendar.getTime();
	}

	public static String createStringFromISO8601(String input, Context context){

		// Every digit in the string is kept and joined, so "P3M" gives 3 and "P1Y2M" gives 12.
		// Input with no digits throws NumberFormatException.
		Integer numberOfDuration = Integer.parseInt(input.replaceAll("\\D+",""));
		// Only the final character picks the unit, so "P3M" is read as months.
		String duration = input.substring(input.length() - 1);
		Resources res = context.getResources();

		switch(duration){
			case "D":
				return res.getQuantityString(R.plurals.days,numberOfDuration, numberOfDuration);
			case "W":
				return res.getQuantityString(R.plurals.weeks,numberOfDuration, numberOfDuration);
			case "M":
				return res.getQuantityString(R.plurals.months,numberOfDuration, numberOfDuration);
			case "Y":
				// Years are shown as months, so "P2Y" yields the months plural for 24.
				int durationInMonth = numberOfDuration * 12;
				return res.getQuantityString(R.plurals.months, durationInMonth, durationInMonth);
			default:
				return context.getString(R.string.unknown_duration);
		}
	}

	public static Snackbar getSnackbarWithSystemSettingsButton(View inView, String snackText, String buttonText) {
		Snackbar snackBar = Snackbar.make(inView, snackText, Snackbar.LENGTH_LONG);
		snackBar.setAction(buttonText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Intent newIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
						Uri.parse("package:"+context.getPackageName()));
				newIntent.addCategory(Intent.CATEGORY_DEFAULT);
				// Starting an activity from a context that is not an activity requires
				// FLAG_ACTIVITY_NEW_TASK, and the view's context may be such a context.
				newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(newIntent);
			}
		});
		return snackBar;
	}

	public static boolean jumpIntoLesson() {
		if (!BuildConfig.JUMP_INTO_LESSON) {
			return false;
		}

		List<BYCategory> list = MeltaVex2.dataManager().getCategoryDAO().loadNotEmptyCategories();
		// True only when the build flag is set and exactly one non-empty category exists.
		return list.size() == 1;
	}

	@Nullable
	public static BYContainerObject loadRootContainerObject() {
		if (jumpIntoLesson()) {
			// Relies on jumpIntoLesson having just found exactly one category, so get(0) has an
			// element.
			BYCategory category = MeltaVex2.dataManager().getCategoryDAO().loadNotEmptyCategories().get(0);
			return tryJumpIntoLessonsRecursively(category);
		}
		return null;
	}

	// Descends while there is exactly one child; stops at a lesson that has filecards.
	private static BYContainerObject tryJumpIntoLessonsRecursively(BYContainerObject category) {
		List<? extends BYContainerObject> list;
		// A category's children are its lessons. A lesson with filecards is returned at once, and
		// otherwise its sub-lessons are loaded. Any other object restarts from the non-empty
		// categories.
		if (category instanceof BYCategory) {
			list = MeltaVex2.dataManager().getLessonDAO().loadLessons((BYCategory) category, true);
		} else if (category instanceof BYLesson){
			if (MeltaVex2.dataManager().getLessonDAOKt().getFilecardCount((((BYLesson) category).getLessonId())) > 0){
				return category;
			}
			list = MeltaVex2.dataManager().getLessonDAO().loadLessons((BYLesson) category, true);
		} else {
			list = MeltaVex2.dataManager().getCategoryDAO().loadNotEmptyCategories();
		}

		if (list.size() == 1) {
			return tryJumpIntoLessonsRecursively(list.get(0));
		}
		// With zero or several children the walk stops and the current object becomes the root.
		return category;
	}

	public static void hideKeyboardFrom(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token names the window whose soft input is hidden; flag 0 requests no special
		// behavior.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}

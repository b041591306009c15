package com.lordatro.android.team.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.widget.TextView;

import com.lordatro.android.core.StringUtils;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.Team;
import com.lordatro.android.news.common.R;

import java.util.Formatter;
import java.util.Locale;

import org.json.JSONObject;

public class ViewUtils {

	private static Locale mCachedLocale;

	public static void formatAndPopulateDateView(Context context, JSONObject item, TextView dateView,
			boolean includeDate, boolean includeTime, boolean absoluteDate) {
		// A null item leaves the view unchanged, whereas a missing or non-positive date clears it.
		if (item == null) {
			return;
		}
		Long date = item.optLong("date");
		// Don't show date field if date field is not defined (zero)
		if (date <= 0 || context == null) {
			dateView.setText("");
		} else {
			if (absoluteDate) {
				dateView.setText(formatDate(includeDate, includeTime, context, date));
			} else {
				dateView.setText(getFormattedDateString(context, item));
			}

		}
	}

	public static String getFormattedDateString(Context context, JSONObject newsItem) {
		Long date = newsItem.optLong("date");

		if (date <= 0 || context == null) {
			return "";
		}

		return getRelativeTimeSpanString(context,
				date, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
	}

	/**
	 * Returns a string describing 'time' as a time span relative to 'now',
	 * like "42 minutes ago". Spans of a week or more are formatted as a date.
	 * 
	 * @param time
	 *            the time to describe, in milliseconds
	 * @param now
	 *            the current time in milliseconds
	 * @param minResolution
	 *            the minimum timespan to report. For example, a time 3 seconds
	 *            in the past will be reported as "0 minutes ago" if this is set
	 *            to MINUTE_IN_MILLIS. Pass one of 0, MINUTE_IN_MILLIS,
	 *            HOUR_IN_MILLIS, DAY_IN_MILLIS, WEEK_IN_MILLIS
	 */
	private static CharSequence getRelativeTimeSpanString(Context context, long time, long now, long minResolution) {
		CharSequence timeSpanString;
		Resources resources = context.getResources();

		// Absolute value, so future times are described the same way as past ones.
		long duration = Math.abs(now - time);

		if (duration < DateUtils.HOUR_IN_MILLIS && minResolution < DateUtils.HOUR_IN_MILLIS) {
			// Integer division rounds down: 119 seconds gives 1 minute, 59 minutes gives 0 hours.
			long count = duration / DateUtils.MINUTE_IN_MILLIS;
			timeSpanString = String.format(resources.getQuantityString(
					R.plurals.minutesAgo, (int) count), count);
		} else if (duration < DateUtils.DAY_IN_MILLIS && minResolution < DateUtils.DAY_IN_MILLIS) {
			long count = duration / DateUtils.HOUR_IN_MILLIS;
			timeSpanString = String.format(resources.getQuantityString(
					R.plurals.hoursAgo, (int) count), count);
		} else if (duration < DateUtils.WEEK_IN_MILLIS && minResolution < DateUtils.WEEK_IN_MILLIS) {
			long count = duration / DateUtils.DAY_IN_MILLIS;
			timeSpanString = String.format(resources.getQuantityString(
					R.plurals.daysAgo, (int) count), count);
		} else {
			// A week or more, or a minimum resolution of a week or above, falls back to a plain
			// date.
			return StringUtils.capitalize(DateUtils.formatDateRange(context, time, time, 0));
		}
		return timeSpanString;
	}

	/**
	 * Computed once per process and also made the JVM default locale, so later changes to the
	 * team's country are not picked up.
	 */
	private static Locale getLocaleForApp(Context context) {
		if (mCachedLocale == null) {
			String country = Team.getTeam(context).getCountry();
			Locale locale;
			if (country.equals("Norway")) {
				locale = resolveDefaultLocale("no");
			} else {
				locale = Locale.ENGLISH;
			}
			mCachedLocale = locale;
			Locale.setDefault(locale);
		}
		return mCachedLocale;
	}

	/**
	 * Matches on the country code ignoring case and returns the first match, otherwise the current
	 * default.
	 */
	private static Locale resolveDefaultLocale(String country) {
		Locale[] availableLocales = Locale.getAvailableLocales();
		for (Locale l : availableLocales) {
			if (l.getCountry().equalsIgnoreCase(country)) {
				return l;
			}
		}
		return Locale.getDefault();
	}

	public static String formatDate(boolean includeDate, boolean includeTime, Context context, Long date) {
		return formatDate(includeDate, includeTime, false, context, date);
	}

	public static String formatDate(boolean includeDate, boolean includeTime, boolean includeWeekday, Context context, Long date) {
		// The flags are distinct bits, so adding them equals OR-ing them; with all three false the
		// library's default format is used.
		int flags = (includeTime ? DateUtils.FORMAT_SHOW_TIME : 0) + (includeDate ? DateUtils.FORMAT_SHOW_DATE : 0)
				+ (includeWeekday ? DateUtils.FORMAT_SHOW_WEEKDAY : 0);
		return StringUtils.capitalize(DateUtils.formatDateRange(context, new Formatter(new StringBuilder(50),
				getLocaleForApp(context)), date, date, flags).toString());
	}

	/**
	 * Returns the icon for gallery and video items, or 0 when there is none.
	 */
	public static int getIconForObject(JSONObject jsCard, Resource resource, Context pContext) {
		if (Resource.GALLERY_ITEM.equals(resource)) {
			return R.drawable.ic_photo_album_white_24dp;
		}
		if (Resource.VIDEO_ITEM.equals(resource)) {
			return R.drawable.ic_video_library_white_24dp;
		}
		if (Resource.NEWS.equals(resource) || Resource.NEWS_ITEM.equals(resource)) {
			if (jsCard.optJSONArray("gallery") != null) {
				return R.drawable.images;
			}
			if (!"".equals(jsCard.optString("video"))) {

				// Both branches return the same icon.
				if (jsCard.optString("video").contains("www.youtube.com")) {
					return R.drawable.ic_video_library_white_24dp;
				} else {
					return R.drawable.ic_video_library_white_24dp;
				}
			}
		}
		return 0;
	}
}

/*
 * Formats when a match takes place and orders lists of matches, each a JSON object with an
 * epoch-millisecond "date" and optional isMatchLive, isMatchFinished and time fields.
 * resolveTimeString turns one match into display text, and CompositeComparator chains the other
 * comparators so that later ones only break ties.
 */
package com.lordatro.android.news;

import android.content.Context;
import android.text.format.DateUtils;

import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.news.common.R;
import com.lordatro.android.team.util.ViewUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LiveUtils {

    /**
     * ONE_DAY is 86,400,000 milliseconds, the shift getDayString uses to test the neighbouring
     * days.
     */
    private static final long ONE_DAY = 24 * 60 * 60000;
    private static final long ONE_HOUR = 60 * 60000;
    private static final long ONE_MINUTE = 60000;
    private static final String IS_MATCH_FINISHED = "isMatchFinished";

    public static boolean useLinearLayoutForLive() {
        return true;
    }

    /**
     * Shifts the timestamp by one day and asks whether the result lands today: tomorrow at 15:00
     * minus ONE_DAY is today at 15:00, so it gets the tomorrow string; other days get null.
     */
    public static String getDayString(long date, Context context) {
        if (isToday(date)) {
            return context.getResources().getString(R.string.today);
        } else if (isToday(date - ONE_DAY)) {
            return context.getResources().getString(R.string.tomorrow);
        } else if (isToday(date + ONE_DAY)) {
            return context.getResources().getString(R.string.yesterday);
        } else {
            return null;
        }
    }

    /**
     * The live flag is checked before the finished flag, so an item flagged as both shows the
     * "time" clock.
     */
    public static String resolveTimeString(JSONObject content, Context context) {
        if (DateUtils.isToday(content.optLong("date"))) {
            if (content.optBoolean("isMatchLive")) {
                return JSONUtil.getString(content, "time");
            } else if (content.optBoolean(IS_MATCH_FINISHED)) {
                return context.getString(R.string.live_finished);
            } else {
                // With now as the reference, the date falls on the same day, so formatSameDayTime
                // yields only the short time.
                return context.getResources().getString(R.string.today) + ", " + DateUtils.formatSameDayTime(content.optLong("date"), System.currentTimeMillis(), DateFormat.SHORT, DateFormat.SHORT);
            }
        } else {
            // Today is already excluded, so this can only give tomorrow, yesterday or null.
            final String dateString = getDayString(content.optLong("date"), context);
            if (dateString == null) {
                return ViewUtils.formatDate(true, false, context, content.optLong("date"));
            } else {
                return dateString;
            }
        }
    }

    /**
     * Same-day items ascend by time; across days, today's items lead, then unfinished before
     * finished, then ascending time, so an unfinished match next week precedes one finished
     * yesterday.
     */
    static class DateComparator implements Comparator<JSONObject> {

        /**
         * yyyyMMdd in the default time zone, so two timestamps share a string only when they fall
         * on the same local day.
         */
        private static final DateFormat mFormat = new SimpleDateFormat("yyyyMMdd");

        @Override
        public int compare(JSONObject lhs, JSONObject rhs) {
            final Date lhsDate = new Date(lhs.optLong("date"));
            final Date rhsDate = new Date(rhs.optLong("date"));

            if (mFormat.format(lhsDate).equals(mFormat.format(rhsDate))) {
                return Long.compare(lhsDate.getTime(), rhsDate.getTime());
            } else {
                if (isToday(lhsDate.getTime())) {
                    return -1;
                } else if (isToday(rhsDate.getTime())) {
                    return 1;
                } else if (lhs.optBoolean(IS_MATCH_FINISHED)) {
                    return 1;
                } else if (rhs.optBoolean(IS_MATCH_FINISHED)) {
                    return -1;
                } else {
                    return Long.compare(lhsDate.getTime(), rhsDate.getTime());
                }
            }
        }
    }

    /**
     * Orders items by String.compareTo on one field, which is case-sensitive: "Zed" sorts before
     * "abc".
     */
    static class StringFieldComparator implements Comparator<JSONObject> {

        private final String mFieldName;

        StringFieldComparator(String fieldName) {
            mFieldName = fieldName;
        }

        @Override
        public int compare(JSONObject lhs, JSONObject rhs) {
            return JSONUtil.getString(lhs, mFieldName).compareTo(JSONUtil.getString(rhs, mFieldName));
        }
    }

    static class CompositeComparator implements Comparator<JSONObject> {

        private Comparator<JSONObject>[] mComparators;


        CompositeComparator(Comparator<JSONObject>... comparators) {
            mComparators = comparators;
        }

        @Override
        public int compare(JSONObject lhs, JSONObject rhs) {
            for (Comparator<JSONObject> comparator : mComparators) {
                final int result = comparator.compare(lhs, rhs);
                if (result != 0) {
                    return result;
                }
            }
            return 0;
        }
    }

    /**
     * DateUtils.isToday compares against the device's current day in its default time zone.
     */
    private static boolean isToday(long date) {
        return DateUtils.isToday(date);
    }

    /**
     * Today's items come first in ascending time; on other days, unfinished items come before
     * finished ones, unfinished ones ascend by time and finished ones descend.
     */
    static class LegacyComparator implements Comparator<JSONObject> {

        @Override
        public int compare(JSONObject lhs, JSONObject rhs) {
            // optLong gives 0 for a missing date, a 1970 timestamp that is never today.
            final Long lhsDate = lhs.optLong("date");
            final Long rhsDate = rhs.optLong("date");

            if (isToday(lhsDate) && isToday(rhsDate)) {
                return Long.compare(lhsDate, rhsDate);
            } else if (isToday(lhsDate)) {
                return -1;
            } else if (isToday(rhsDate)) {
                return 1;
            } else {
                if (lhs.optBoolean(IS_MATCH_FINISHED) && rhs.optBoolean(IS_MATCH_FINISHED)) {
                    // The deprecated getters read day of month, month and year in the default time
                    // zone.
                    final Date lhsSimpleDate = new Date(lhsDate);
                    final Date rhsSimpleDate = new Date(rhsDate);

                    // Finished matches on the same calendar day compare as equal.
                    if (lhsSimpleDate.getDate() == rhsSimpleDate.getDate() && lhsSimpleDate.getMonth() == rhsSimpleDate.getMonth()
                            && lhsSimpleDate.getYear() == rhsSimpleDate.getYear()) {
                        return 0;
                    } else {
                        // The arguments are swapped, so finished matches on different days run
                        // newest first: Saturday's before Monday's.
                        return Long.compare(rhsDate, lhsDate);
                    }
                } else if (lhs.optBoolean(IS_MATCH_FINISHED)) {
                    return 1;
                } else if (rhs.optBoolean(IS_MATCH_FINISHED)) {
                    return -1;
                } else {
                    return Long.compare(lhsDate, rhsDate);
                }
            }
        }
    }

    public static List<JSONObject> sort(List<JSONObject> matchList) {
        return matchList;
    }
}

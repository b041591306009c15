/*
 * Accepts a JSON object when one named property, read as a string, equals a fixed value.
 */
package com.lordatro.android.core.contentcard.filters;

import com.lordatro.android.core.support.Function;

import org.json.JSONObject;

public class StringPropertyValueFilter implements Function<JSONObject, Boolean> {

    private final String mName;
    private final String mValue;

    public StringPropertyValueFilter(String name, String value) {
        mName = name;
        mValue = value;
    }

    @Override
    public Boolean apply(JSONObject input) {
        // optString yields an empty string for a missing key, so an absent property fails any
        // non-empty value.
        return mValue.equals(input.optString(mName));
    }
}

/*
 * A single shared predicate that accepts every JSON object, null included, without reading it.
 */
package com.lordatro.android.core.contentcard.filters;

import com.lordatro.android.core.support.Function;

import org.json.JSONObject;

public class TrueFilter implements Function<JSONObject, Boolean> {
    private static final TrueFilter sInstance = new TrueFilter();

    /**
     * Private, so instance() always hands out the one shared object.
     */
    private TrueFilter() {

    }

    public static TrueFilter instance() {
        return sInstance;
    }

    @Override
    public Boolean apply(JSONObject input) {
        return true;
    }
}

/*
 * Combines several JSON predicates into one that passes an object only if each of them passes it.
 */
package com.lordatro.android.core.contentcard.filters;

import com.lordatro.android.core.support.Function;

import org.json.JSONObject;

public class AndFilter implements Function<JSONObject, Boolean> {

    private final Function<JSONObject, Boolean>[] mFilters;

    public AndFilter(Function<JSONObject, Boolean>... filters) {
        mFilters = filters;
    }

    @Override
    public Boolean apply(JSONObject input) {
        // Stops at the first false; with no filters the loop never runs and the result is true.
        for (Function<JSONObject, Boolean> filter : mFilters) {
            if (!filter.apply(input)) {
                return false;
            }
        }
        return true;
    }
}

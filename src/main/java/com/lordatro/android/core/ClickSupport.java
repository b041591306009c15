package com.lordatro.android.core;

import org.json.JSONObject;

/**
 * Interface to support viewing of links.
 * @param <L> Link Class
 */

public interface ClickSupport<L> {
    /**
     * Computes the link for a given JSON object.
     * @param json JSON Object
     * @return Link for the JSON Object.
     */
    L link(JSONObject json);

    /**
     * Opens the link.
     * @param link Link
     */
    void open(L link);
}

/*
 * Null-tolerant helpers around org.json that return defaults instead of throwing for missing keys,
 * plus a put that logs JSONException and a conversion of an array to a list of objects.
 */
package com.lordatro.android.common;

import android.util.Log;

import com.lordatro.android.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    public static String getString(JSONObject pJsonObject, String pKey) {
        // A missing or blank value becomes an empty string.
        return getString(pJsonObject, pKey, "");
    }

    public static String getString(JSONObject pJsonObject, String pKey, String pDefaultValue) {
        if (pJsonObject == null) {
            return pDefaultValue;
        }
        // optString yields an empty string for a missing key. Values StringUtils.isBlank rejects
        // fall back to the default, and any other value is returned trimmed.
        String string = pJsonObject.optString(pKey);
        if (StringUtils.isBlank(string)) {
            return pDefaultValue;
        } else {
            return string.trim();
        }
    }

    public static JSONArray getArray(JSONObject pJsonObject, String pKey) {
        // A new empty array is created on each call, so callers never share the default.
        return getArray(pJsonObject, pKey, new JSONArray());
    }

    public static JSONArray getArray(JSONObject pJsonObject, String pKey, JSONArray pDefaultValue) {
        if (pJsonObject == null) {
            return pDefaultValue;
        }

        JSONArray jsonArray = pJsonObject.optJSONArray(pKey);
        return jsonArray != null ? jsonArray : pDefaultValue;
    }

    public static JSONObject optJsonObject(JSONObject pJsonObject, String pKey) {
        // Unlike the other getters, this one needs a non-null pJsonObject. A missing key or a
        // non-object value gives a new empty object.
        JSONObject result = pJsonObject.optJSONObject(pKey);

        if (result == null) {
            return new JSONObject();
        }

        return result;
    }

    public static void put(JSONObject pJsonObject, String pName, Object pMessage) {
        try {
            // JSONObject.put throws for a null name or a NaN or infinite number. That error is
            // logged and the object is left unchanged.
            pJsonObject.put(pName, pMessage);
        } catch (JSONException exception) {
            Log.e("exception", "Could not add message", exception);
        }
    }

    public static List<JSONObject> toList(JSONArray pJsonArray) {
        List<JSONObject> result = new ArrayList<>(pJsonArray.length());
        for (int i=0; i< pJsonArray.length(); i++) {
            // Entries that are not objects become null, so the list length always equals the array
            // length.
            result.add(pJsonArray.optJSONObject(i));
        }
        return result;
    }
}

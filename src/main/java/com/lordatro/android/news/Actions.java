/*
 * Copies a content item's link to the system clipboard and confirms the copy with a short toast.
 */
package com.lordatro.android.news;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.lordatro.android.news.common.R;

import org.json.JSONObject;

public class Actions {

    public static void copyUrlToClipBoard(JSONObject content, Context context) {
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled with the item's title and carries its realUrl; a missing key
        // becomes an empty string.
        ClipData clip = ClipData.newPlainText(content.optString("title"), content.optString("realUrl"));
        clipboard.setPrimaryClip(clip);

        Toast.makeText(context, context.getResources().getString(R.string.filter_popup_copy_toast), Toast.LENGTH_SHORT).show();
    }
}

/*
 * Menu helpers that recolour every item title through a foreground colour span and pick an item's
 * action-bar display mode by device type.
 */
package com.lordatro.android.common;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;

import com.lordatro.android.common.utils.DeviceUtil;

public class MenuUtil {

    public static void setForeground(Menu pMenu, Context context, int pColor) {
        //-----Set color of MenuItem
        for(int i = 0; i < pMenu.size(); ++i) {
            MenuItem item = pMenu.getItem(i);
            String sourceString = item.getTitle().toString();


            Spannable spannable = new SpannableString(sourceString);
            // pColor is a colour resource id resolved through the context's resources, and the
            // span covers the whole title.
            spannable.setSpan(
                    new ForegroundColorSpan( context.getResources().getColor(pColor) ), 0,
                    spannable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            item.setTitle(spannable);
        }
    }


    public static MenuItem alwaysDisplayOnTablet(MenuItem item, Context pContext) {
        // Tablets always show the item in the action bar and other devices only if there is room;
        // the same item is returned so calls can be chained.
        item.setShowAsAction(DeviceUtil.isTablet(pContext) ? MenuItem.SHOW_AS_ACTION_ALWAYS : MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return item;
    }
}

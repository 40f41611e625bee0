/*
 * Saves the user's selected image paths as one comma-separated ConfigUtil setting, reads them back
 * as a list, and clears that setting.
 */
package com.renvifen.maomaoyan.ui.edit.img.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class Util {
    public static int num = 50;

    /**
     * If nothing is stored, the list comes back empty. Empty pieces, such as the one after the
     * trailing comma that saveSelectedImags writes, are dropped.
     */
    public static ArrayList<String> getSeletedImages(Context mContext) {
        ArrayList<String> mList = new ArrayList<String>();
        String str = ConfigUtil.getInstance(mContext).get(ConfigUtil.C_SELECTED_IMAGES);
        if (!TextUtils.isEmpty(str)) {
            String list[] = str.split(",");
            for (String item : list) {
                if (!TextUtils.isEmpty(item)) {
                    mList.add(item);
                }
            }
        }

        return mList;
    }

    public static void saveSelectedImags(Context mContext, ArrayList<String> mList) {
        if (mList != null) {
            StringBuffer buffer = new StringBuffer("");
            for (String s : mList) {
                // Every path gets a trailing comma, so [a, b] is stored as "a,b,". A null list
                // leaves the stored value as it was, while an empty list stores "".
                buffer.append(s).append(",");
            }
            ConfigUtil.getInstance(mContext).save(ConfigUtil.C_SELECTED_IMAGES, buffer.toString());
        }
    }

    public static void clearSelectedImags(Context mContext) {
        ConfigUtil.getInstance(mContext).remove(ConfigUtil.C_SELECTED_IMAGES);
    }
}

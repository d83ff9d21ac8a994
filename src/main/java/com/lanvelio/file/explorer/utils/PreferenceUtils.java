/*
 * Static getters and setters over the default SharedPreferences for the view type and the
 * show-hidden flag, plus one flag held only in memory.
 */
package com.lanvelio.file.explorer.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    private static final String VIEW_TYPE = "VIEW_TYPE";
    private static final String SHOW_HIDDEN_FILE = "SHOW_HIDDEN_FILE";


    /**
     * Not saved, so it is back to false whenever the process starts again.
     */
    private static boolean recycleClicked = false;

    public static int getViewType(Context context){
        // Default 2, which FolderFragment shows as a three-column grid.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(VIEW_TYPE, 2);
    }

    public static void setViewType(int type, Context context) {
        // apply writes to disk in the background, but the getter sees the new value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(VIEW_TYPE, type).apply();
    }

    public static void setRecycleClicked(boolean b){
        recycleClicked = b;
    }

    public static boolean getRecycleClicked(){
        return recycleClicked;
    }

    public static void setShowHiddenFile(boolean isShow, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SHOW_HIDDEN_FILE, isShow).apply();
    }

    public static boolean getShowHiddenFile(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHOW_HIDDEN_FILE, true);
    }

}

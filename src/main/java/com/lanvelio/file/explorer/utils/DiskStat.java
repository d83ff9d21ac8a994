package com.lanvelio.file.explorer.utils;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;

/**
 * Sizes of the primary external storage, and where a removable SD card is mounted.
 */
public class DiskStat {

    /**
     * Root path of a removable SD card, or "" when there is none.
     */
    public String getSdCardName(Context context) {
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            // Volumes that are unavailable come back as null entries. Only the first removable
            // volume is used.
            if (dir != null && Environment.isExternalStorageRemovable(dir)) {
                String path = dir.getAbsolutePath();
                // The entries are the app's own folder on each volume, e.g.
                // /storage/sdcard1/Android/data/<package>/files; cutting at "/Android/data/"
                // leaves /storage/sdcard1.
                int appDirs = path.indexOf("/Android/data/");
                return appDirs < 0 ? path : path.substring(0, appDirs);
            }
        }
        return "";
    }

    public long getExTotalSpace() {
        return new File(FileUtil.ROOT_EXPLORER).getTotalSpace();
    }

    public long getExUsedSpace() {
        // Uses usable space, not free space, so space this app cannot use counts as used.
        return getExTotalSpace() - new File(FileUtil.ROOT_EXPLORER).getUsableSpace();
    }
}

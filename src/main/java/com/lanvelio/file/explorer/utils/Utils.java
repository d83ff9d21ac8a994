/*
 * Static helpers that turn raw file data into what a listing shows: readable size and date text,
 * an icon resource and the listing order. They also check a whole set of permissions and link to
 * the app's store page. None keeps state between calls; only sortList changes its argument,
 * sorting it in place and returning that same list.
 */
package com.lanvelio.file.explorer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.lanvelio.file.explorer.R;
import com.lanvelio.file.explorer.models.FileObject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class Utils {

    /**
     * PERMISSION_GRANTED only when every permission is granted.
     */
    public static int checkPermission(String[] permissions, Context context) {
        // Stops at the first missing permission; an empty array therefore yields
        // PERMISSION_GRANTED.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return PackageManager.PERMISSION_DENIED;
            }
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens this app's page in the store.
     */
    public static void rateApp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    /**
     * A size in bytes as text, such as "1.5 MB".
     */
    public static String convertSize(long size) {
        // Zero and negative sizes both print "0 B"; log10 needs a positive value.
        if (size <= 0) return "0 B";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // Counts whole powers of 1024 in size. For 1536, log base 1024 is about 1.06, giving group
        // 1; 1536/1024 = 1.5 prints as "1.5 KB". Sizes of 1024^5 and above are capped at TB.
        int digitGroups = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    public static String getDateModified(long mills) {
        // A new formatter per call, in the default locale and time zone.
        return new SimpleDateFormat("M/d/yyyy h:mm a").format(new Date(mills));
    }

    /**
     * Folder, empty folder, or a file icon by the kind of its extension.
     */
    public static int getIconForItem(String name, String path, boolean isDirectory, boolean isEmpty) {
        if (isDirectory) {
            // isEmpty matters only here; files ignore it.
            return isEmpty ? R.drawable.ic_folder_empty : R.drawable.ic_folder;
        }
        // Takes the text after the last dot, lower-cased: "Song.MP3" gives "mp3". "a.tar.gz" gives
        // "gz" and the plain file icon, and a name without a dot gives "" and the plain file icon.
        String extension = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (extension) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp":
                return R.drawable.ic_image;
            case "mp3": case "wav": case "flac": case "ogg":
                return R.drawable.ic_audio;
            case "mp4": case "avi": case "3gp": case "mpg": case "mpeg": case "mkv":
                return R.drawable.ic_video;
            case "doc": case "docx": case "pdf": case "txt": case "rtf": case "xls": case "xlsx": case "ppt": case "pptx":
                return R.drawable.ic_document;
            case "zip": case "rar": case "7z":
                return R.drawable.ic_archive;
            default:
                return R.drawable.ic_file;
        }
    }

    /**
     * Folders first, then by name regardless of case.
     */
    public static ArrayList<FileObject> sortList(ArrayList<FileObject> list) {
        Collections.sort(list, new Comparator<FileObject>() {
            @Override
            public int compare(FileObject a, FileObject b) {
                // Any folder precedes any file; within each group names compare ignoring case, so
                // "A", "b", "B.txt" sort in that order.
                if (a.isFolder() != b.isFolder()) return a.isFolder() ? -1 : 1;
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return list;
    }
}

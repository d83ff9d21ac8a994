package com.lanvelio.file.explorer.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class FileOpen {

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because callers may pass an application context, and
     * starting an activity from a non-activity context needs that flag.
     */
    public static void openFile(Context context, String url) throws IOException {
        File file = new File(url);

        Uri uri = Uri.fromFile(file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Only the extension of the file's own name is tested, so "a.pdf.txt" and a file in a
        // folder named "x.mp3" get the type of their own kind. ".docx" keeps the Word type.
        url = file.getName().substring(Math.max(0, file.getName().lastIndexOf('.')));
        if (url.contains(".doc") || url.contains(".docx")) {
            // Word document
            intent.setDataAndType(uri, "application/msword");
        } else if(url.contains(".pdf")) {
            // PDF file
            intent.setDataAndType(uri, "application/pdf");
        } else if(url.contains(".ppt") || url.contains(".pptx")) {
            // Powerpoint file
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if(url.contains(".xls") || url.contains(".xlsx")) {
            // Excel file
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if(url.contains(".zip") || url.contains(".rar")) {
            // Archive file
            intent.setDataAndType(uri, url.contains(".zip") ? "application/zip" : "application/rar");
        } else if(url.contains(".rtf")) {
            // RTF file
            intent.setDataAndType(uri, "application/rtf");
        } else if(url.contains(".wav") || url.contains(".mp3") || url.contains(".flac")) {
            // Audio file
            intent.setDataAndType(uri, url.contains(".wav") ? "audio/x-wav" : url.contains(".mp3") ? "audio/mpeg" : "audio/flac");
        } else if(url.contains(".gif")) {
            // GIF file
            intent.setDataAndType(uri, "image/gif");
        } else if(url.contains(".jpg") || url.contains(".jpeg") || url.contains(".png")) {
            // Image file
            intent.setDataAndType(uri, url.contains(".png") ? "image/png" : "image/jpeg");
        } else if(url.contains(".txt")) {
            // Text file
            intent.setDataAndType(uri, "text/plain");
        } else if(url.contains(".3gp") || url.contains(".mpg") ||
                url.contains(".mpeg") || url.contains(".mpe") || url.contains(".mp4") || url.contains(".avi")) {
            // Video files
            intent.setDataAndType(uri, "video/*");
        } else {
            // Unknown extension: offer every app that can view files
            intent.setDataAndType(uri, "*/*");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

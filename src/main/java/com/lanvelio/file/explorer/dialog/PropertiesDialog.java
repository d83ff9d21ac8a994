/*
 * Fills a properties sheet for one FileObject with its type, name, path, size, last-modified date
 * and hidden attribute, plus the icon passed in by the caller. Folders and files take different
 * branches. A file's name is split at its last dot into base name and extension, and its stored
 * size is shown. A folder keeps its full name, and its size is summed by walking its tree on a
 * background AsyncTask, then written into the view when that finishes.
 */
package com.lanvelio.file.explorer.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanvelio.file.explorer.R;
import com.lanvelio.file.explorer.custom.TextMedium;
import com.lanvelio.file.explorer.models.FileObject;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PropertiesDialog extends AlertDialog {

    private Context context;
    /**
     * A drawable resource id, set on both the small and the large type image.
     */
    private int fileIcon;
    private FileObject fileObject;

    private ImageView im_type, im_type_large, im_close;
    private TextMedium tv_file_properties, tv_file_name, tv_file_type, tv_file_path,
            tv_file_size, tv_file_last_modified, tv_attributes, tv_ok;

    public PropertiesDialog(Context context, int fileIcon, FileObject fileObject) {
        super(context);
        this.context = context;
        this.fileIcon = fileIcon;
        this.fileObject = fileObject;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_properties);

        im_type = findViewById(R.id.im_type);
        im_type_large = findViewById(R.id.im_type_large);
        im_close = findViewById(R.id.im_close);
        tv_file_properties = findViewById(R.id.tv_file_properties);
        tv_file_name = findViewById(R.id.tv_file_name);
        tv_file_type = findViewById(R.id.tv_file_type);
        tv_file_path = findViewById(R.id.tv_file_path);
        tv_file_size = findViewById(R.id.tv_file_size);
        tv_file_last_modified = findViewById(R.id.tv_file_last_modified);
        tv_attributes = findViewById(R.id.tv_attributes);
        tv_ok = findViewById(R.id.tv_ok);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // For folders the size field stays empty until the background sum completes.
        if(fileObject.isFolder()) {
                tv_file_type.setText("File Folder"); // file type
                tv_file_properties.setText(fileObject.getName() + " Properties"); // dialog name
                tv_file_name.setText(fileObject.getName()); // file name

                new AsyncTask<Void, Void,Long>() {
                    File folder = null;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Runs on the main thread before doInBackground; the File is built from
                        // the stored path and is not checked for existence here.
                        folder = new File(fileObject.getPath());
                    }

                    @Override
                    protected Long doInBackground(Void... voids) {
                        // Runs off the main thread, so a deep tree does not block the UI; the
                        // result is delivered to onPostExecute on the main thread.
                        return folderSize(folder);
                    }

                    @Override
                    protected void onPostExecute(Long aLong) {
                        super.onPostExecute(aLong);
                        tv_file_size.setText(getFileSize(aLong)); // file size
                    }
                }.execute();

        } else {
            // Example: "photo.JPG" gives type ".JPG", shown as "JPG File (.JPG)"; a name with no
            // dot gives " File ()".
            tv_file_type.setText(getFileType(fileObject.getName()).replace(".", "").toUpperCase() + " File (" +
                    getFileType(fileObject.getName()) + ")"); // file type
            tv_file_properties.setText(getFileName(fileObject.getName()) + " Properties"); // dialog name
            tv_file_name.setText(getFileName(fileObject.getName())); // name of file
            tv_file_size.setText(getFileSize(fileObject.getSize())); // file size
        }

        im_type.setImageResource(fileIcon);
        im_type_large.setImageResource(fileIcon);
        tv_file_path.setText(fileObject.getPath()); // file path
        tv_file_last_modified.setText(getDateModified(fileObject.getLastModified())); // last modified
        if (fileObject.isHidden()) {
            tv_attributes.setText(context.getString(R.string.hidden));
        } else {
            tv_attributes.setText(context.getString(R.string.none));
        }

    }

    /**
     * Get dot position in file name
     */
    private int getDotPosition(String s) {
        // Overwritten at every dot, so the result is the last dot's index, or -1 when there is
        // none; "a.tar.gz" gives 5.
        int position = -1;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '.') {
                position = i;
            }
        }
        return position;
    }

    /**
     * Get file type
     */
    private String getFileType(String s) {
        int position = getDotPosition(s);
        if (position < 0) return "";
        // Returns the extension including its dot, e.g. ".gz" for "a.tar.gz", or an empty string
        // when there is no dot.
        return s.substring(position);
    }

    /**
     * Get file name
     */
    private String getFileName(String s) {
        int position = getDotPosition(s);
        if (position < 0) return s;
        // Everything before the last dot, e.g. "a.tar"; a name whose only dot is its first
        // character, like ".nomedia", yields an empty string.
        return s.substring(0, position);
    }

    /**
     * Get date modified
     */
    private String getDateModified(long mills) {
        // A zero timestamp is shown as blank rather than formatted as the epoch.
        if(mills == 0) return "";
        return new SimpleDateFormat("EEE, MMM d, yyyy, hh:mm a").format(new Date(mills));
    }

    /**
     * Get size of folder
     */
    private long folderSize(File directory) {
        long length = 0;
        // listFiles returns null for a path that is not a directory or cannot be read, so such a
        // path counts as 0.
        File[] files = directory.listFiles();
        if (files == null) return length; // unreadable directory
        for (File file : files) {
            if (file.isFile()) length += file.length();
            else length += folderSize(file);
        }
        return length;
    }

    /**
     * Get file size
     */
    private String getFileSize(long size) {
        // Zero or negative sizes print "0" with no unit.
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // The number of whole 1024 steps picks the unit. For 1536, log base 1024 is about 1.06,
        // which gives 1 and prints "1.5 kB". For 500 it gives 0 and prints "500 B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

}

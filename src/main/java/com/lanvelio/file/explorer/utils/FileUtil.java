package com.lanvelio.file.explorer.utils;

import android.os.Environment;

import com.lanvelio.file.explorer.listener.DeleteHelper;
import com.lanvelio.file.explorer.listener.MoveFileHelper;
import com.lanvelio.file.explorer.models.FileObject;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FileUtil {
    /**
     * Path of the primary external storage, shown as "Local Disk (C:)".
     */
    public static final String ROOT_EXPLORER = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Moves a file or a folder with its contents into destDir, then reports the outcome before
     * returning.
     */
    public static void moveFile(FileObject fileObject, String destDir, MoveFileHelper moveFileHelper) {
        try {
            // With createDestDir false, destDir must already exist. A missing folder, or an item
            // of the same name inside it, throws an IOException and reports failure.
            FileUtils.moveToDirectory(new File(fileObject.getPath()), new File(destDir), false);
            moveFileHelper.moveFileSuccess();
        } catch (IOException e) {
            e.printStackTrace();
            moveFileHelper.moveFileFailed();
        }
    }

    public static void copyFileToDirectory(File file, File destDir) throws IOException {
        FileUtils.copyFileToDirectory(file, destDir);
    }

    public static void copyDirectoryToDirectory(File dir, File destDir) throws IOException {
        FileUtils.copyDirectoryToDirectory(dir, destDir);
    }

    /**
     * Deletes each item, a folder with its contents, and reports how many of them went.
     */
    public static void deleteFile(ArrayList<FileObject> fileObjects, DeleteHelper deleteHelper) {
        int deleted = 0;
        try {
            for (FileObject fileObject : fileObjects) {
                // deleteQuietly returns false instead of throwing, so an item that is already gone
                // or cannot be removed is simply not counted.
                if (FileUtils.deleteQuietly(new File(fileObject.getPath()))) {
                    deleted++;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            deleteHelper.onDeleteException();
            return;
        }
        // Runs even when some or all items failed; callers compare deleted with the total. An
        // empty list gives 0 of 0.
        deleteHelper.onDeleteSuccess(deleted, fileObjects.size());
    }
}

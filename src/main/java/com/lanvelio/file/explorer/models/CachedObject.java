/*
 * Pairs a folder path with a list of file entries; the constructor and setter keep the list given,
 * not a copy, replacing the initial empty list.
 */
package com.lanvelio.file.explorer.models;

import java.util.ArrayList;

public class CachedObject {
    private String parPath;
    private ArrayList<FileObject> fileList = new ArrayList<>();

    public CachedObject(String parPath, ArrayList<FileObject> fileList) {
        this.parPath = parPath;
        this.fileList = fileList;
    }

    public String getParPath() {
        return parPath;
    }

    public void setParPath(String parPath) {
        this.parPath = parPath;
    }

    public ArrayList<FileObject> getFileList() {
        return fileList;
    }

    public void setFileList(ArrayList<FileObject> fileList) {
        this.fileList = fileList;
    }
}

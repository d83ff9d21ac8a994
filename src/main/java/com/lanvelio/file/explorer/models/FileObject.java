/*
 * Record of one listed entry, with name, path, size, time and two flags fixed by the constructor.
 * Only isSelected, isEmpty and resIcon have setters, so those three can change after construction
 * while the other six stay as given.
 */
package com.lanvelio.file.explorer.models;

import java.io.Serializable;

/**
 * One entry of a folder listing. It travels in broadcasts as the "fo" extra, so it stays
 * Serializable.
 */
public class FileObject implements Serializable {
    private String name;
    private String path;
    private long size;
    private long lastModified;
    private boolean isFolder;
    private boolean isHidden;
    /**
     * Starts false for every entry; only setSelected changes it.
     */
    private boolean isSelected = false;
    /**
     * Starts false whatever the entry holds, so a folder counts as non-empty until setEmpty is
     * called.
     */
    private boolean isEmpty = false;
    /**
     * Drawable resource id; stays 0 until setResIcon is called.
     */
    private int resIcon;

    public FileObject(String name, String path, long size, long lastModified, boolean isFolder, boolean isHidden) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.lastModified = lastModified;
        this.isFolder = isFolder;
        this.isHidden = isHidden;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getLastModified() {
        return lastModified;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public boolean isHidden() {
        return isHidden;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public int getResIcon() {
        return resIcon;
    }

    public void setResIcon(int resIcon) {
        this.resIcon = resIcon;
    }
}

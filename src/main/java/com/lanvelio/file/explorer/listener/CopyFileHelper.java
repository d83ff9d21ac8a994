/*
 * Callback pair reporting whether a copy succeeded or failed.
 */
package com.lanvelio.file.explorer.listener;

public interface CopyFileHelper {
    void copyFileSuccess();
    void copyFileFailed();
}

/*
 * Callback pair reporting whether a rename failed or succeeded.
 */
package com.lanvelio.file.explorer.listener;

public interface RenameHelper {
    void renameFailed();
    void renameSuccess();
}

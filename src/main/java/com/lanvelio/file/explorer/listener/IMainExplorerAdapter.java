/*
 * Callbacks splitting item taps into folder clicks and file clicks.
 */
package com.lanvelio.file.explorer.listener;

import com.lanvelio.file.explorer.models.FileObject;

public interface IMainExplorerAdapter {
    void onFolderClicked(FileObject object);
    void onFileClicked(FileObject object);
}

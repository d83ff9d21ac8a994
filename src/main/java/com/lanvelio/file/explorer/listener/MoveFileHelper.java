/*
 * Callback pair reporting whether a move succeeded or failed.
 */
package com.lanvelio.file.explorer.listener;

public interface MoveFileHelper {
    void moveFileSuccess();
    void moveFileFailed();
}

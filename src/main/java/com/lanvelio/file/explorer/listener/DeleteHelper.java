/*
 * Reports deletes: a count and total on success, or a failure.
 */
package com.lanvelio.file.explorer.listener;

public interface DeleteHelper {
    void onDeleteSuccess(int count, int total);

    void onDeleteException();
}

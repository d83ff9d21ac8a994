/*
 * One no-argument callback, okClicked, for confirming an action.
 */
package com.lanvelio.file.explorer.listener;

public interface DeleteDialogListener {
    void okClicked();
}

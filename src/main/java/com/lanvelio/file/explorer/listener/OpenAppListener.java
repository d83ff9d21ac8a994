/*
 * Callback receiving the path of a file that failed to open.
 */
package com.lanvelio.file.explorer.listener;

public interface OpenAppListener {
    void onAppOpenFailed(String path);
}

/*
 * Watches one path and, on each reported creation with a name, sends the local
 * ACTION_UPDATE_FOLDER broadcast that makes FolderFragment relist its folder.
 */
package com.lanvelio.file.explorer.listener;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.lanvelio.file.explorer.utils.Constants;
import com.lanvelio.file.explorer.utils.FileUtil;

public class DirectoryFileObserver extends FileObserver {
    private Context mContext;
    private String ROOT_PATH = FileUtil.ROOT_EXPLORER;

    public DirectoryFileObserver(Context context, String path) {
        // The mask is CREATE alone, so deletes, renames and writes send nothing; events arrive
        // only after startWatching.
        super(path, CREATE);
        this.mContext = context;
        this.ROOT_PATH = path;
    }

    @Override
    public void onEvent(int event, @Nullable String path) {
        if (path!= null){
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(Constants.Intents.ACTION_UPDATE_FOLDER));
        }
    }
}

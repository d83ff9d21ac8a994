/*
 * Holds the action strings for the app's local broadcasts; senders and receivers such as
 * FolderFragment and DirectoryFileObserver match them by exact string, so each value must stay
 * distinct.
 */
package com.lanvelio.file.explorer.utils;

public class Constants {
    public static class Intents{
        public static final String ACTION_CHANGE_VIEW_TYPE = "com.change.view.type";
        public static final String ACTION_RENAME = "com.rename";
        public static final String ACTION_START_MULTI_CHOOSE = "com.start.multi.choose";
        public static final String ACTION_STOP_MULTI_CHOOSE = "com.stop.multi.choose";
        public static final String ACTION_DELETE_SINGLE_FILE = "com.delete.single.file";
        public static final String ACTION_DELETE_SINGLE_FOLDER = "com.delete.single.folder";
        public static final String ACTION_ADD_CACHED_OBJECT_COPY = "com.add.cached.object.copy";
        public static final String ACTION_SHOW_FAB_MULTI_CHOOSE = "com.show.fab.multi.choose";
        public static final String ACTION_REMOVE_CACHED_OBJECT = "com.remove.cached.object";
        public static final String ACTION_ADD_CACHED_OBJECT_DEL = "com.add.cached.object.del";
        public static final String ACTION_ADD_CACHED_OBJECT_MOVE = "com.add.cached.object.move";
        public static final String ACTION_HIDE_MAIN_FRAGMENT = "com.hide.main.fragment";
        /**
         * Matching is by the whole string, so this different prefix changes nothing as long as
         * senders and receivers both use the constant.
         */
        public static final String ACTION_SHOW_MULTI_CLICK = "action.show.multi.click";
        public static final String ACTION_ADD_CACHED_OBJECT = "com.add.cached.object";

        /**
         * Sent on a folder tap with the tapped path in the extra "newFolderPath".
         */
        public static final String ACTION_ADD_NEW_FOLDER_FRAGMENT = "com.add.new.folder.fragment";
        /**
         * Sent by DirectoryFileObserver on a created entry; FolderFragment relists its folder when
         * it arrives.
         */
        public static final String ACTION_UPDATE_FOLDER = "com.update.folder";
    }
}

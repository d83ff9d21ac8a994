/*
 * Base for the app's Robolectric tests. Before each test it empties the directory the app treats
 * as drive C; the test then writes files, launches MainActivity with or without storage
 * permission, and drives it through clicks and dialog taps. After every interaction, settle sleeps
 * and pumps the main looper so background work lands before assertions. close, run after each
 * test, destroys the activity so its folder watch ends before the next test cleans the directory.
 */
package com.lanvelio.file.explorer;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvelio.file.explorer.activities.MainActivity;
import com.lanvelio.file.explorer.fragments.FolderFragment;
import com.lanvelio.file.explorer.utils.FileUtil;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: an empty storage root, the app launched from MainActivity, and taps on its views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected File root;
    protected MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void emptyStorage() throws IOException {
        root = new File(FileUtil.ROOT_EXPLORER);
        root.mkdirs();
        // mkdirs comes first because cleanDirectory throws on a missing directory; each test
        // starts from an empty root.
        FileUtils.cleanDirectory(root);
    }

    protected void launch(boolean permitted) {
        // Granted before the activity is built, so its first permission check already passes;
        // without this the app has to ask.
        if (permitted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Destroys any earlier activity, so a second launch in one test starts fresh with only its
        // stored settings.
        close();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    /** Makes the activity again, as a rotation does. */
    protected void rotate() {
        controller.recreate();
        activity = controller.get();
        settle();
    }

    /** Destroys the app, so that its folder watch stops. */
    @After
    public void close() {
        // pause, stop and destroy run in lifecycle order; with a null controller nothing is
        // running and the call does nothing.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    /** Lets background loads, broadcasts and delayed posts finish. */
    protected void settle() {
        // Eight rounds of a real 30 ms sleep, for worker threads, then 100 ms of looper time, for
        // posts and broadcasts: about 240 ms real and 800 ms virtual in all.
        for (int i = 0; i < 8; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    protected File file(String path) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        // Writes the path itself as content, so a file's size equals its path length: "notes.txt"
        // is 9 bytes.
        FileUtils.writeStringToFile(file, path, "UTF-8");
        return file;
    }

    protected void tap(int id) {
        tap(activity.findViewById(id));
    }

    protected void tap(View view) {
        view.performClick();
        settle();
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The folder on top of the stack. */
    protected View top() {
        View top = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Keeps the last FolderFragment found, taken as the one on top.
            if (fragment instanceof FolderFragment) top = fragment.getView();
        }
        return top;
    }

    protected RecyclerView list() {
        return top().findViewById(R.id.rv_folder);
    }

    protected List<String> names() {
        List<String> names = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_folder_name);
            // Folder rows and file rows use different name ids; a row with neither fails here.
            if (name == null) name = list.getChildAt(i).findViewById(R.id.tv_file_name);
            names.add(name.getText().toString());
        }
        return names;
    }

    protected View item(String name) {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i and index i of names() match because both walk the attached children in
            // order.
            if (names().get(i).equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " is not listed in " + names());
    }

    /** Turns multi-select on and marks the named items. */
    protected void mark(String... names) {
        tap(R.id.toggle_multi_choose);
        for (String name : names) tap(item(name));
    }

    /** Long-presses an item and taps a row of its menu. */
    protected void longPress(String name, int row) {
        // Settles before tapping so the long-press menu is the latest dialog.
        item(name).performLongClick();
        settle();
        tapInDialog(row);
    }

    protected void type(int id, String text) {
        ((TextView) dialog().findViewById(id)).setText(text);
    }

    protected void openDiskC() {
        tap(R.id.layout_local_disk_c);
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected void tapInDialog(int id) {
        tap(dialog().findViewById(id));
    }
}

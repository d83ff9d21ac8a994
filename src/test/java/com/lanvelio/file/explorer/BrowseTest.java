/*
 * Tests of browsing: opening drive C or a removable D, stepping into folders and back, and the
 * address bar and icons. They also cover opening files in other apps, view types and hidden
 * entries that persist across launches, rotation, and a listing that follows the file system. A
 * context shadow reports an SD card directory, and an executor holds Glide's tasks so a test can
 * run them out of order against recycled rows.
 */
package com.lanvelio.file.explorer;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends AppTest {

    @Test
    public void tappingDiskCListsTheStorageRoot() throws Exception {
        file("readme.txt");
        launch(true);
        openDiskC();

        assertEquals("This PC > Local Disk (C:)", text(R.id.tv_address));
        assertEquals(Arrays.asList("readme.txt"), names());
        // The multi-select button is visible once a folder listing is open.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_multi_choose).getVisibility());
    }

    @Test
    public void tappingDiskCWithoutPermissionAsksFirstThenLists() throws Exception {
        file("readme.txt");
        launch(false);
        openDiskC();
        // No folder was pushed while permission was missing; the request is pending instead.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertNotNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Replays the system's answer; 0 in the results array is
        // PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{0});
        settle();

        assertEquals(Arrays.asList("readme.txt"), names());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_multi_choose).getVisibility());
    }

    /** A device with a removable SD card beside its primary storage. */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class WithSdCard extends ShadowContextImpl {
        static File sdCard;

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // The second entry ends in the app's data path, which DiskStat.getSdCardName cuts at
            // "/Android/data/" to recover the card root.
            return new File[]{getExternalFilesDir(type), new File(sdCard, "Android/data/com.lanvelio.file.explorer/files")};
        }
    }

    @Test
    @Config(shadows = WithSdCard.class)
    public void aRemovableSdCardIsShownAsDiskD() throws Exception {
        WithSdCard.sdCard = ShadowEnvironment.addExternalDir("sdcard1");
        // Removability is set on that app directory, the exact File the app checks.
        ShadowEnvironment.setExternalStorageRemovable(
                new File(WithSdCard.sdCard, "Android/data/com.lanvelio.file.explorer/files"), true);
        new File(WithSdCard.sdCard, "photos").mkdirs();
        launch(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_local_disk_d).getVisibility());

        tap(R.id.layout_local_disk_d);
        assertEquals("This PC > Local Disk (D:)", text(R.id.tv_address));
        // Only "photos" is listed, so drive D lists the card root itself.
        assertEquals(Arrays.asList("photos"), names());
    }

    @Test
    public void foldersOpenOnTopAndBackReturnsToEachLevel() throws Exception {
        file("docs/c.txt");
        file("docs/B.txt");
        new File(root, "docs/b").mkdirs();
        new File(root, "docs/A").mkdirs();
        launch(true);
        openDiskC();
        tap(item("docs"));

        assertEquals("This PC > Local Disk (C:) > docs", text(R.id.tv_address));
        // Folders A and b come first, then files, each group by name ignoring case, so b precedes
        // B.txt.
        assertEquals(Arrays.asList("A", "b", "B.txt", "c.txt"), names());
        View row = item("c.txt");
        assertFalse(((TextView) row.findViewById(R.id.tv_file_last_modified)).getText().toString().isEmpty());
        // Rows carry a modification date and an icon.
        assertNotNull(((ImageView) row.findViewById(R.id.im_file)).getDrawable());

        tap(item("A"));
        // A folder with no entries shows its empty message.
        assertEquals(View.VISIBLE, top().findViewById(R.id.tv_folder_empty).getVisibility());

        activity.onBackPressed();
        settle();
        assertEquals("This PC > Local Disk (C:) > docs", text(R.id.tv_address));
        // Back pops folder A; the docs listing still holds its four entries.
        assertEquals(4, names().size());
        activity.onBackPressed();
        // Two backs: docs to the root of C, then the root of C to This PC.
        activity.onBackPressed();
        settle();
        assertEquals("This PC", text(R.id.tv_address));
        activity.onBackPressed();
        // Back on This PC offers the rating dialog instead of leaving at once.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_rate));
    }

    /** Runs Glide's work at once, or holds it until the test runs it, in the order it chooses. */
    static class Decodes extends AbstractExecutorService {
        /**
         * Tasks waiting to run, in arrival order.
         */
        final List<Runnable> held = new ArrayList<>();
        final boolean hold;

        Decodes(boolean hold) {
            this.hold = hold;
        }

        void runAll() {
            // Copies, then clears, so tasks queued while these run are held for a later call
            // instead of running now.
            List<Runnable> tasks = new ArrayList<>(held);
            held.clear();
            for (Runnable task : tasks) task.run();
        }

        @Override
        public void execute(Runnable task) {
            if (hold) held.add(task);
            else task.run();
        }

        @Override
        public void shutdown() {
        }

        @Override
        public List<Runnable> shutdownNow() {
            // Returns the live held list without clearing it.
            return held;
        }

        @Override
        public boolean isShutdown() {
            // Never reports shutdown, so Glide keeps submitting work.
            return false;
        }

        @Override
        public boolean isTerminated() {
            return false;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) {
            return true;
        }
    }

    @Test
    public void aRecycledRowGetsNoLateIconOfAnItemItShowedBefore() throws Exception {
        new File(root, "a/x").mkdirs();
        new File(root, "b").mkdirs();
        file("c.txt");
        file("d.mp3");
        Decodes decodes = new Decodes(true);
        Field instance = Glide.class.getDeclaredField("glide");
        instance.setAccessible(true);
        // Clears Glide's private singleton so that Glide.setup below installs this builder rather
        // than meeting an existing instance.
        instance.set(null, null);
        // Disk-cache work runs at once; resize work waits in decodes until the test runs it.
        Glide.setup(new GlideBuilder(RuntimeEnvironment.getApplication())
                .setDiskCacheService(new Decodes(false)).setResizeService(decodes));
        try {
            launch(true);
            openDiskC();
            // Lets the first icons of the listing load before rows are rebound.
            decodes.runAll();
            settle();
            RecyclerView.Adapter adapter = list().getAdapter();
            RecyclerView.ViewHolder folderRow = list().getChildViewHolder(item("a"));
            RecyclerView.ViewHolder fileRow = list().getChildViewHolder(item("c.txt"));
            // The listing order is a, b, c.txt, d.mp3; each row is rebound to another item and
            // then back to its own.
            adapter.onBindViewHolder(folderRow, 1);
            adapter.onBindViewHolder(fileRow, 3);
            adapter.onBindViewHolder(folderRow, 0);
            adapter.onBindViewHolder(fileRow, 2);
            ImageView folderIcon = folderRow.itemView.findViewById(R.id.im_folder);
            ImageView fileIcon = fileRow.itemView.findViewById(R.id.im_file);
            Drawable folderShown = folderIcon.getDrawable();
            Drawable fileShown = fileIcon.getDrawable();
            // The two oldest held tasks are expected to be the loads for b and d.mp3, which the
            // rows no longer show.
            decodes.held.remove(0).run();
            decodes.held.remove(0).run();
            settle();
            // Those stale loads finishing must leave each row's drawable unchanged.
            assertSame(folderShown, folderIcon.getDrawable());
            assertSame(fileShown, fileIcon.getDrawable());

            decodes.runAll();
            settle();
            // The loads for a and c.txt still fill the icons afterwards.
            assertNotNull(folderIcon.getDrawable());
            assertNotNull(fileIcon.getDrawable());
        } finally {
            // Clears the singleton again so later tests get a default Glide.
            instance.set(null, null);
        }
    }

    @Test
    public void aRotationKeepsTheAddressAndEachFolderItsOwnListing() throws Exception {
        file("docs/inner.txt");
        file("top.txt");
        launch(true);
        openDiskC();
        tap(item("docs"));
        // Recreates the activity with the docs folder open.
        rotate();
        assertEquals("This PC > Local Disk (C:) > docs", text(R.id.tv_address));
        activity.onBackPressed();
        settle();
        // After rotation, back shows the root listing rather than the docs listing.
        assertEquals(Arrays.asList("docs", "top.txt"), names());
    }

    @Test
    public void tappingAFileViewsItWithTheTypeOfItsKind() throws Exception {
        File pdf = file("report.pdf");
        file("notes.xyz");
        launch(true);
        openDiskC();

        tap(item("report.pdf"));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(pdf), view.getData());
        assertEquals("application/pdf", view.getType());
        tap(item("notes.xyz"));
        assertEquals("*/*", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());

        // From here startActivity throws when no activity resolves the intent, so the app's toast
        // path runs.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(item("report.pdf"));
        assertEquals("No app can open this file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewTypesChangeTheListingAndAreKept() throws Exception {
        file("a.txt");
        launch(true);
        openDiskC();
        tap(R.id.layout_more);
        // Tapping More expands the view-type panel to a nonzero height.
        assertTrue(activity.findViewById(R.id.layout_view_type).getLayoutParams().height > 0);

        tap(R.id.layout_view_type_large);
        // Large uses two columns, medium three; details returns to a non-grid layout.
        assertEquals(2, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        tap(R.id.layout_view_type_medium);
        assertEquals(3, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        tap(R.id.layout_view_type_details);
        assertFalse(list().getLayoutManager() instanceof GridLayoutManager);

        // A second launch builds a new activity; the details choice and its file rows survive it.
        launch(true);
        openDiskC();
        RecyclerView.LayoutManager kept = list().getLayoutManager();
        assertFalse(kept instanceof GridLayoutManager);
        assertNotNull(item("a.txt").findViewById(R.id.tv_file_name));
    }

    @Test
    public void showHiddenRemovesAndReturnsDotEntriesAndIsKept() throws Exception {
        file(".secret");
        file("plain.txt");
        launch(true);
        openDiskC();
        // Dot entries are listed until the toggle is tapped.
        assertEquals(Arrays.asList(".secret", "plain.txt"), names());

        tap(R.id.layout_show_hidden);
        assertEquals(Arrays.asList("plain.txt"), names());
        launch(true);
        openDiskC();
        // The hidden setting survives a relaunch.
        assertEquals(Arrays.asList("plain.txt"), names());

        tap(R.id.layout_show_hidden);
        assertEquals(Arrays.asList(".secret", "plain.txt"), names());
    }

    @Test
    public void aFileCreatedInTheRootAppearsWithoutATap() throws Exception {
        file("first.txt");
        launch(true);
        openDiskC();

        file("second.txt");
        // Up to 20 settles, stopping as soon as the second file is listed, for the folder watch to
        // react.
        for (int i = 0; i < 20 && names().size() < 2; i++) settle();
        assertEquals(Arrays.asList("first.txt", "second.txt"), names());
    }
}

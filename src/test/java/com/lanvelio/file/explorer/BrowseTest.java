package com.lanvelio.file.explorer;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_multi_choose).getVisibility());
    }

    @Test
    public void tappingDiskCWithoutPermissionAsksFirstThenLists() throws Exception {
        file("readme.txt");
        launch(false);
        openDiskC();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertNotNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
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
            return new File[]{getExternalFilesDir(type), new File(sdCard, "Android/data/com.lanvelio.file.explorer/files")};
        }
    }

    @Test
    @Config(shadows = WithSdCard.class)
    public void aRemovableSdCardIsShownAsDiskD() throws Exception {
        WithSdCard.sdCard = ShadowEnvironment.addExternalDir("sdcard1");
        ShadowEnvironment.setExternalStorageRemovable(
                new File(WithSdCard.sdCard, "Android/data/com.lanvelio.file.explorer/files"), true);
        new File(WithSdCard.sdCard, "photos").mkdirs();
        launch(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_local_disk_d).getVisibility());

        tap(R.id.layout_local_disk_d);
        assertEquals("This PC > Local Disk (D:)", text(R.id.tv_address));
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
        assertEquals(Arrays.asList("A", "b", "B.txt", "c.txt"), names());
        View row = item("c.txt");
        assertFalse(((TextView) row.findViewById(R.id.tv_file_last_modified)).getText().toString().isEmpty());
        assertNotNull(((ImageView) row.findViewById(R.id.im_file)).getDrawable());

        tap(item("A"));
        assertEquals(View.VISIBLE, top().findViewById(R.id.tv_folder_empty).getVisibility());

        activity.onBackPressed();
        settle();
        assertEquals("This PC > Local Disk (C:) > docs", text(R.id.tv_address));
        assertEquals(4, names().size());
        activity.onBackPressed();
        activity.onBackPressed();
        settle();
        assertEquals("This PC", text(R.id.tv_address));
        activity.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_rate));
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
    }

    @Test
    public void viewTypesChangeTheListingAndAreKept() throws Exception {
        file("a.txt");
        launch(true);
        openDiskC();
        tap(R.id.layout_more);
        assertTrue(activity.findViewById(R.id.layout_view_type).getLayoutParams().height > 0);

        tap(R.id.layout_view_type_large);
        assertEquals(2, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        tap(R.id.layout_view_type_medium);
        assertEquals(3, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        tap(R.id.layout_view_type_details);
        assertFalse(list().getLayoutManager() instanceof GridLayoutManager);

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
        assertEquals(Arrays.asList(".secret", "plain.txt"), names());

        tap(R.id.layout_show_hidden);
        assertEquals(Arrays.asList("plain.txt"), names());
        launch(true);
        openDiskC();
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
        for (int i = 0; i < 20 && names().size() < 2; i++) settle();
        assertEquals(Arrays.asList("first.txt", "second.txt"), names());
    }
}

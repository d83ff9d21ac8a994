/*
 * Checks what the first screen of MainActivity shows after launch and how a refused storage
 * permission reaches the user, using the launch, text and activity members inherited from AppTest.
 */
package com.lanvelio.file.explorer;

import android.view.View;

import com.lanvelio.file.explorer.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void startShowsThisPcWithTheFreeSpaceOfDiskC() {
        // Free space is read both before and after launch because it can change while the app
        // starts, so the label may match either reading.
        String freeBefore = Utils.convertSize(root.getUsableSpace());
        launch(true);
        String freeAfter = Utils.convertSize(root.getUsableSpace());

        assertEquals("This PC", text(R.id.tv_address));
        String usage = text(R.id.tv_usage_c);
        assertTrue(usage, usage.equals(freeBefore + " free space") || usage.equals(freeAfter + " free space"));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_local_disk_d).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_ads).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fab_multi_choose).getVisibility());
    }

    @Test
    public void startAsksForStorageAndARefusalIsToldToTheUser() {
        // With false, the activity is expected to ask for storage permission. The test answers
        // that last request with -1, which is PackageManager.PERMISSION_DENIED, and expects a
        // toast.
        launch(false);

        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
    }
}

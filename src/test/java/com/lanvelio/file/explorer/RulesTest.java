/*
 * Checks, against files made under the test root, the rules that the file actions and display
 * helpers follow. Moving refuses a missing source or a taken name, and deleting counts only the
 * items that existed and reports a broken entry. Sizes use the largest whole unit, icons depend on
 * folder state and the last extension, and permission needs every name granted. Each file action
 * is driven through FileUtil with an anonymous listener that tallies its callbacks into an int
 * array, so one assertion reads the whole outcome.
 */
package com.lanvelio.file.explorer;

import android.content.pm.PackageManager;

import com.lanvelio.file.explorer.listener.DeleteHelper;
import com.lanvelio.file.explorer.listener.MoveFileHelper;
import com.lanvelio.file.explorer.models.FileObject;
import com.lanvelio.file.explorer.utils.FileUtil;
import com.lanvelio.file.explorer.utils.Utils;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that browsing and the file actions rest on. */
public class RulesTest extends AppTest {

    /**
     * Reads the file's state at call time, so a path that does not exist gives length 0 and
     * isDirectory false, which is how the tests pass a vanished source.
     */
    private FileObject object(File file) {
        return new FileObject(file.getName(), file.getPath(), file.length(), file.lastModified(), file.isDirectory(), file.isHidden());
    }

    @Test
    public void moveReportsAFailureWhenTheSourceIsGoneOrTheNameIsTaken() throws Exception {
        // Slot 0 counts successes and slot 1 failures; the array is final so the anonymous
        // listener can change it.
        final int[] outcome = new int[2];
        MoveFileHelper count = new MoveFileHelper() {
            @Override
            public void moveFileSuccess() {
                outcome[0]++;
            }

            @Override
            public void moveFileFailed() {
                outcome[1]++;
            }
        };
        File dest = new File(root, "dest");
        File taken = file("dest/a.txt");
        // Fails because dest/a.txt already exists, so a.txt must stay at the root and the existing
        // file keep its own text.
        FileUtil.moveFile(object(file("a.txt")), dest.getPath(), count);
        // Fails because the source was never created.
        FileUtil.moveFile(object(new File(root, "gone.txt")), dest.getPath(), count);
        // Succeeds, since the folder box goes into dest with its contents, which completes the {1,
        // 2} tally.
        FileUtil.moveFile(object(file("box/x.txt").getParentFile()), dest.getPath(), count);

        assertArrayEquals(new int[]{1, 2}, outcome);
        assertTrue(new File(root, "a.txt").exists());
        assertTrue(new File(dest, "box/x.txt").exists());
        assertEquals("dest/a.txt", FileUtils.readFileToString(taken, "UTF-8"));
    }

    @Test
    public void deleteCountsOnlyWhatWentAndReportsAnException() throws Exception {
        // Slots 0 and 1 keep the deleted and total counts from the last success, and slot 2 counts
        // exceptions.
        final int[] outcome = new int[3];
        DeleteHelper count = new DeleteHelper() {
            @Override
            public void onDeleteSuccess(int deleted, int total) {
                outcome[0] = deleted;
                outcome[1] = total;
            }

            @Override
            public void onDeleteException() {
                outcome[2]++;
            }
        };
        ArrayList<FileObject> items = new ArrayList<>(Arrays.asList(
                object(file("box/sub/x.txt").getParentFile().getParentFile()), object(new File(root, "gone.txt"))));
        // A folder with nested content counts as one deleted item, while the missing file adds to
        // the total of 2 but not to deleted.
        FileUtil.deleteFile(items, count);
        assertArrayEquals(new int[]{1, 2, 0}, outcome);
        assertFalse(new File(root, "box").exists());

        // An entry with a null path is expected to make the call report one exception.
        items.add(new FileObject("broken", null, 0, 0, false, false));
        FileUtil.deleteFile(items, count);
        assertEquals(1, outcome[2]);
    }

    @Test
    public void sizesAreShownInTheLargestWholeUnit() {
        assertEquals("0 B", Utils.convertSize(0));
        // Below 1024 the value stays in B and gets a grouping separator.
        assertEquals("1,023 B", Utils.convertSize(1023));
        assertEquals("1 KB", Utils.convertSize(1024));
        assertEquals("1.5 MB", Utils.convertSize(1536 * 1024));
        assertEquals("2 TB", Utils.convertSize(2L << 40));
        // 2L << 50 is 2048 TB, so TB is the top unit and larger values keep growing in it.
        assertEquals("2,048 TB", Utils.convertSize(2L << 50));
    }

    @Test
    public void iconsTellFoldersEmptyFoldersAndKindsOfFilesApart() {
        // A directory gets a folder icon even when its name has an image extension, and the fourth
        // argument marks it empty.
        assertEquals(R.drawable.ic_folder, Utils.getIconForItem("a.jpg", "/a.jpg", true, false));
        assertEquals(R.drawable.ic_folder_empty, Utils.getIconForItem("a", "/a", true, true));
        assertEquals(R.drawable.ic_image, Utils.getIconForItem("PHOTO.JPG", "/PHOTO.JPG", false, false));
        // Only the last extension counts, case is ignored as the JPG line shows, and a bare name
        // like mp3 has no extension.
        assertEquals(R.drawable.ic_document, Utils.getIconForItem("a.zip.pdf", "/a.zip.pdf", false, false));
        assertEquals(R.drawable.ic_file, Utils.getIconForItem("mp3", "/mp3", false, false));
    }

    @Test
    public void permissionIsGrantedOnlyWhenEveryOneIs() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        String[] both = {WRITE_EXTERNAL_STORAGE, READ_CONTACTS};
        // With only one of the two granted, the result is still PERMISSION_DENIED.
        assertEquals(PackageManager.PERMISSION_DENIED, Utils.checkPermission(both, RuntimeEnvironment.getApplication()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_CONTACTS);
        assertEquals(PackageManager.PERMISSION_GRANTED, Utils.checkPermission(both, RuntimeEnvironment.getApplication()));
    }
}

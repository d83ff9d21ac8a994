/*
 * Tests of the file actions on drive C: new folder, multi-select and its toolbar states, rename,
 * cut, copy and paste, delete of one item or many, properties, and the long-press menu. Each test
 * lays out files, launches with permission and opens C, then checks toasts, the listing and the
 * real files on disk. The last test confirms that outside broadcasts using the app's action names
 * change nothing.
 */
package com.lanvelio.file.explorer;

import android.content.Intent;
import android.widget.TextView;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FileActionsTest extends AppTest {

    private void startIn(String... files) throws Exception {
        for (String path : files) {
            // A trailing slash makes an empty folder; any other path becomes a file whose content
            // is its path.
            if (path.endsWith("/")) new File(root, path).mkdirs();
            else file(path);
        }
        launch(true);
        openDiskC();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    /**
     * Rename and properties follow one flag; cut, copy and delete follow the other.
     */
    private void assertEnabled(boolean rename, boolean cutCopyDelete) {
        assertEquals(rename, activity.findViewById(R.id.im_rename).isEnabled());
        assertEquals(rename, activity.findViewById(R.id.im_properties).isEnabled());
        assertEquals(cutCopyDelete, activity.findViewById(R.id.im_cut).isEnabled());
        assertEquals(cutCopyDelete, activity.findViewById(R.id.im_copy).isEnabled());
        assertEquals(cutCopyDelete, activity.findViewById(R.id.im_delete).isEnabled());
    }

    @Test
    public void newFolderIsMadeOnceAndNeedsAName() throws Exception {
        startIn("a.txt");
        tap(R.id.layout_new_folder);
        assertEquals("New folder", ((TextView) dialog().findViewById(R.id.edt_folder_name)).getText().toString());
        // Accepting the default name creates the folder.
        tapInDialog(R.id.tv_ok);
        assertTrue(new File(root, "New folder").isDirectory());
        assertEquals("Folder created", toast());
        assertEquals(Arrays.asList("New folder", "a.txt"), names());

        tap(R.id.layout_new_folder);
        // The same default name again: that folder exists, so it is refused.
        tapInDialog(R.id.tv_ok);
        assertEquals("Folder already exists", toast());

        tap(R.id.layout_new_folder);
        type(R.id.edt_folder_name, "");
        tapInDialog(R.id.tv_ok);
        assertEquals("Please enter name", toast());
        // An empty name keeps the dialog open.
        assertTrue(dialog().isShowing());
    }

    @Test
    public void multiSelectMarksAndUnmarksAndEnablesTheTools() throws Exception {
        startIn("a.txt", "b.txt");
        // Marking a.txt turns multi-select on; one marked item enables every tool.
        mark("a.txt");
        assertEnabled(true, true);
        tap(item("b.txt"));
        // With two marked, rename and properties turn off while cut, copy and delete stay on.
        assertEnabled(false, true);
        tap(item("b.txt"));
        assertEnabled(true, true);
        tap(item("a.txt"));
        // With none marked, all five are disabled.
        assertEnabled(false, false);
    }

    @Test
    public void renameFromTheMenuAndFromTheToolbar() throws Exception {
        startIn("a.txt", "b.txt");
        longPress("b.txt", R.id.layout_rename);
        assertEquals("b.txt", ((TextView) dialog().findViewById(R.id.edt_re_name)).getText().toString());
        // An empty name is refused and the dialog stays open.
        type(R.id.edt_re_name, "");
        tapInDialog(R.id.tv_ok);
        assertEquals("Cannot rename with an empty name", toast());
        assertTrue(dialog().isShowing());
        type(R.id.edt_re_name, "d.txt");
        tapInDialog(R.id.tv_ok);
        assertEquals("Renamed", toast());
        assertTrue(new File(root, "d.txt").exists());
        assertEquals(Arrays.asList("a.txt", "d.txt"), names());

        mark("a.txt");
        tap(R.id.layout_rename);
        assertEquals("a.txt", ((TextView) dialog().findViewById(R.id.edt_re_name)).getText().toString());
        type(R.id.edt_re_name, "c.txt");
        tapInDialog(R.id.tv_ok);
        assertEquals(Arrays.asList("c.txt", "d.txt"), names());

        longPress("d.txt", R.id.layout_rename);
        // A name with slashes points into folders that do not exist, so the rename fails.
        type(R.id.edt_re_name, "no/such/e.txt");
        tapInDialog(R.id.tv_ok);
        assertEquals("Rename failed", toast());
    }

    @Test
    public void cutAndPasteMovesIntoAnotherFolderOnly() throws Exception {
        startIn("a.txt", "box/x.txt", "dest/");
        mark("a.txt", "box");
        tap(R.id.layout_cut);
        // Pasting where the cut items already are is refused.
        tap(R.id.layout_paste);
        assertEquals("Cannot paste item here", toast());

        tap(item("dest"));
        tap(R.id.layout_paste);
        assertEquals("Move 2 files success", toast());
        // The dest listing shows folder box before file a.txt.
        assertEquals(Arrays.asList("box", "a.txt"), names());
        assertTrue(new File(root, "dest/box/x.txt").exists());
        activity.onBackPressed();
        settle();
        // The cut items left the root, so only dest remains.
        assertEquals(Arrays.asList("dest"), names());
    }

    @Test
    public void copyAndPasteCopiesFoldersWithTheirContents() throws Exception {
        startIn("a.txt", "box/x.txt", "dest/");
        mark("a.txt", "box");
        tap(R.id.layout_copy);
        tap(item("dest"));
        tap(R.id.layout_paste);
        assertEquals("Copy 2 files success", toast());
        assertEquals(Arrays.asList("box", "a.txt"), names());
        assertTrue(new File(root, "dest/box/x.txt").exists());
        // Copy leaves the originals in place.
        assertTrue(new File(root, "box/x.txt").exists());
        assertTrue(new File(root, "a.txt").exists());
    }

    @Test
    public void aCopyGoesWherePasteWasTappedWhenTheUserMovesOnDuringIt() throws Exception {
        // 32 << 20 is 33,554,432 bytes, large enough that the copy is still running when the user
        // goes back.
        FileUtils.writeByteArrayToFile(new File(root, "big.bin"), new byte[32 << 20]);
        startIn("dest/", "z.txt");
        mark("big.bin", "z.txt");
        tap(R.id.layout_copy);
        tap(item("dest"));
        // No settle between paste and back, so the copy runs while the listing changes.
        activity.findViewById(R.id.layout_paste).performClick();
        activity.onBackPressed();
        // Waits up to 40 settles for the copy's toast.
        for (int i = 0; i < 40 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Copy"); i++) settle();
        assertEquals("Copy 2 files success", toast());
        // The copy lands in dest, where paste was tapped, not in the folder shown after back.
        assertTrue(new File(root, "dest/z.txt").exists());
    }

    @Test
    public void deleteSelectedAsksThenDeletesFoldersWithTheirContents() throws Exception {
        startIn("a.txt", "box/x.txt", "keep.txt");
        mark("a.txt", "box");
        tap(R.id.layout_delete);
        // Cancel deletes nothing.
        tapInDialog(R.id.tv_cancel);
        assertTrue(new File(root, "box/x.txt").exists());

        tap(R.id.layout_delete);
        tapInDialog(R.id.tv_ok);
        assertEquals("Deleted 2 items", toast());
        assertFalse(new File(root, "box").exists());
        assertEquals(Arrays.asList("keep.txt"), names());

        mark("keep.txt");
        // Removed behind the app's back, so deleteQuietly finds nothing and no item counts as
        // deleted.
        new File(root, "keep.txt").delete();
        tap(R.id.layout_delete);
        tapInDialog(R.id.tv_ok);
        assertEquals("Delete failed", toast());
    }

    @Test
    public void deleteOneFromTheMenuDeletesAFileOrAFolderWithItsContents() throws Exception {
        startIn("a.txt", "full/x.txt", "gone/", "keep.txt");
        longPress("a.txt", R.id.layout_delete);
        tapInDialog(R.id.tv_ok);
        assertEquals("File deleted", toast());
        assertFalse(new File(root, "a.txt").exists());

        longPress("full", R.id.layout_delete);
        tapInDialog(R.id.tv_ok);
        assertEquals("Folder deleted", toast());
        assertFalse(new File(root, "full").exists());
        assertEquals(Arrays.asList("gone", "keep.txt"), names());

        longPress("gone", R.id.layout_delete);
        // The folder vanishes while the confirmation is open.
        new File(root, "gone").delete();
        tapInDialog(R.id.tv_ok);
        assertEquals("Delete folder failed", toast());
    }

    private String shown(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    @Test
    public void propertiesOfAFileAndOfAFolder() throws Exception {
        startIn("notes.txt", "box/a.txt", "box/sub/b.txt", ".secret");
        mark("notes.txt");
        tap(R.id.layout_properties);
        // The name is shown without its extension.
        assertEquals("notes", shown(R.id.tv_file_name));
        assertEquals("TXT File (.txt)", shown(R.id.tv_file_type));
        assertEquals(new File(root, "notes.txt").getAbsolutePath(), shown(R.id.tv_file_path));
        // The content is the path text "notes.txt", 9 bytes.
        assertEquals("9 B", shown(R.id.tv_file_size));
        assertFalse(shown(R.id.tv_file_last_modified).isEmpty());
        assertEquals("None", shown(R.id.tv_attributes));

        longPress("box", R.id.layout_properties);
        // The extra settle gives the folder total time to appear.
        settle();
        assertEquals("File Folder", shown(R.id.tv_file_type));
        // A folder's size sums its nested files: box/a.txt is 9 bytes and box/sub/b.txt is 13, so
        // 22 B.
        assertEquals("22 B", shown(R.id.tv_file_size));

        longPress(".secret", R.id.layout_properties);
        // A dot-named file reports the Hidden attribute.
        assertEquals("Hidden", shown(R.id.tv_attributes));
    }

    @Test
    public void longPressOpensCutsAndCopies() throws Exception {
        startIn("a.txt", "b.txt", "dest/");
        longPress("a.txt", R.id.layout_cut);
        longPress("dest", R.id.layout_open);
        assertEquals("This PC > Local Disk (C:) > dest", text(R.id.tv_address));
        tap(R.id.layout_paste);
        // The one cut item moved into dest.
        assertEquals("Move 1 files success", toast());
        activity.onBackPressed();
        settle();

        longPress("b.txt", R.id.layout_copy);
        tap(item("dest"));
        tap(R.id.layout_paste);
        assertEquals("Copy 1 files success", toast());
        assertEquals(Arrays.asList("a.txt", "b.txt"), names());
        assertTrue(new File(root, "b.txt").exists());
        // After both pastes, a.txt has left the root while b.txt stayed.
        assertFalse(new File(root, "a.txt").exists());
    }

    @Test
    public void broadcastsFromOtherAppsDriveNothing() throws Exception {
        File a = file("a.txt");
        launch(true);
        // Broadcasts sent from outside with the app's action names must neither open a folder nor
        // raise a dialog.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.add.new.folder.fragment"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.delete.single.file").putExtra("filePath", a.getPath()));
        settle();
        assertEquals("This PC", text(R.id.tv_address));
        assertNull(ShadowDialog.getLatestDialog());
    }
}

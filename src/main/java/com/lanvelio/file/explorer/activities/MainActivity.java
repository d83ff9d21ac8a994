/*
 * Runs the main screen of a file explorer: a header with operation buttons and a disk list, and a
 * stack of folder fragments stacked over it. Folder fragments talk to it only through local
 * broadcasts, which add or remove selected items in a selection cache or request delete, rename,
 * navigation and the multi-choose button. Cut and Copy move the selection into one of two
 * clipboards, and Paste moves or copies that clipboard into the folder last opened. The static
 * path list and the fragment back stack grow together when a folder opens and shrink together on
 * Back, so the path list's last entry is the folder now shown.
 */
package com.lanvelio.file.explorer.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.FileObserver;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lanvelio.file.explorer.R;
import com.lanvelio.file.explorer.custom.TextLight;
import com.lanvelio.file.explorer.custom.TextMedium;
import com.lanvelio.file.explorer.dialog.DeleteDialog;
import com.lanvelio.file.explorer.dialog.NewFolderDialog;
import com.lanvelio.file.explorer.dialog.PropertiesDialog;
import com.lanvelio.file.explorer.dialog.RateDialog;
import com.lanvelio.file.explorer.dialog.RenameDialog;
import com.lanvelio.file.explorer.fragments.FolderFragment;
import com.lanvelio.file.explorer.listener.DeleteDialogListener;
import com.lanvelio.file.explorer.listener.DeleteHelper;
import com.lanvelio.file.explorer.listener.DirectoryFileObserver;
import com.lanvelio.file.explorer.listener.MoveFileHelper;
import com.lanvelio.file.explorer.listener.RateHelper;
import com.lanvelio.file.explorer.listener.RenameHelper;
import com.lanvelio.file.explorer.models.CachedObject;
import com.lanvelio.file.explorer.models.FileObject;
import com.lanvelio.file.explorer.utils.Ads;
import com.lanvelio.file.explorer.utils.Constants;
import com.lanvelio.file.explorer.utils.DiskStat;
import com.lanvelio.file.explorer.utils.FileUtil;
import com.lanvelio.file.explorer.utils.PreferenceUtils;
import com.lanvelio.file.explorer.utils.Utils;
import com.zer.android.newsdk.ZAndroidSDK;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Handles clicks and checked changes for its own header widgets. onCreate runs in a fixed order:
 * fragment manager, permission request, disk stats, SD card name, widgets, storage bar, listeners,
 * broadcast receiver, directory observer, then the banner.
 */
@SuppressLint("SetTextI18n")
public class MainActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    // Attributes
    //------------
    private static String SD_CARD_STORAGE = "";
    /**
     * Static and reassigned in every onCreate. Its back stack count decides whether New folder
     * works and what Back does.
     */
    private static FragmentManager fragmentManager;
    /**
     * Request codes tell onRequestPermissionsResult what to resume after a grant: 1 only warns on
     * denial, 2 opens disk C and 3 opens disk D.
     */
    private final static int PERMISSION_REQUEST_CODE = 1;
    private final static int PERMISSION_REQUEST_CODE_C = 2;
    private final static int PERMISSION_REQUEST_CODE_D = 3;
    private final static String PERMISSIONS[] = {WRITE_EXTERNAL_STORAGE};

    // Path history, newest path last
    private static ArrayList<String> pathList = new ArrayList<>();

    /**
     * Returns "" when no folder has been opened. Otherwise it returns the last pushed path, which
     * serves as the paste target, the parent for New folder and the parent for broadcast renames.
     */
    public static String getNewestPath() {
        return pathList.size() > 0 ? pathList.get(pathList.size() - 1) : "";
    }

    /**
     * Appends with no duplicate check. Each call is paired with one back-stack entry in
     * addNewFolderFragment, and onBackPressed removes the last entry as it pops.
     */
    public static void addNewPath(String path) {
        pathList.add(path);
    }

    // Declare widgets
    //----------------

    private RelativeLayout layoutRoot;
    private ToggleButton cbShowHidden;
    private LinearLayout layoutShowHidden;
    /**
     * Static like the path list, so the static-free instance methods and Back handling all write
     * the same address bar of the latest activity.
     */
    private static TextMedium tvAddress;
    private LinearLayout layoutMore;
    private LinearLayout layoutViewTypeLarge;
    private LinearLayout layoutViewTypeMedium;
    private LinearLayout layoutViewTypeDetails;
    private RelativeLayout layoutViewType;
    private LinearLayout layoutLocalDiskC;
    private LinearLayout layoutLocalDiskD;
    private LinearLayout layoutHardDisk;
    private ProgressBar pbLocalC;
    private TextLight tvUsageC;
    private LinearLayout layoutNewFolder;
    private LinearLayout layoutRename;
    private LinearLayout layoutCut;
    private LinearLayout layoutCopy;
    private LinearLayout layoutPaste;
    private LinearLayout layoutDelete;
    private LinearLayout layoutProperties;
    private ImageView imNewFolder;
    private ImageView imRename;
    private ImageView imCut;
    private ImageView imCopy;
    private ImageView imPaste;
    private ImageView imDelete;
    private ImageView imProperties;
    private ImageView imMore;

    /**
     * Stays hidden until a folder opens. It is shown on ACTION_SHOW_MULTI_CLICK and hidden again
     * when Back pops the last folder.
     */
    private RelativeLayout fabMultiChoose;
    private CircleImageView imBGToggle;
    /**
     * Its checked state drives the start and stop multi-choose broadcasts. Many operations uncheck
     * it when they finish, which ends multi-choose mode.
     */
    private ToggleButton toggleMultiChoose;
    private ImageView imClose;
    private ImageView imHide;

    private TextLight tvNewFolder;
    private TextLight tvRename;
    private TextLight tvCut;
    private TextLight tvCopy;
    private TextLight tvPaste;
    private TextLight tvDelete;
    private TextLight tvProperties;

    // Disk stat
    //-----------
    private DiskStat diskStat = null;

    // Broadcast Receiver
    //--------------------
    private BroadcastReceiver mReceiver;

    // Current selection
    //-------------------
    private String parPath = "";
    /**
     * parPath and fo are overwritten by every add or remove cache broadcast. The toolbar Rename
     * later uses parPath as the parent folder and fo as the single item.
     */
    private FileObject fo = null;

    // File cache
    //-------------
    private CachedObject cachedObject = new CachedObject("", new ArrayList<FileObject>());
    /**
     * cachedObject is the current selection, and moveObject and copyObject are the clipboards. Cut
     * and Copy clear both clipboards before filling one, so at most one of them holds items at a
     * time. Each list instance is kept and cleared in place.
     */
    private CachedObject moveObject = new CachedObject("", new ArrayList<FileObject>());
    private CachedObject copyObject = new CachedObject("", new ArrayList<FileObject>());

    // FileObserver
    //--------------
    private FileObserver observer;
    /**
     * Watches the explorer root. It is started at the end of onCreate and stopped in onDestroy.
     */
    DirectoryFileObserver directoryFileObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Get fragment manager
        fragmentManager = getSupportFragmentManager();

        // Check permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime requests exist only from Marshmallow on. The answer arrives in
            // onRequestPermissionsResult under code 1, which only shows a toast if the permission
            // was refused.
            if (!(Utils.checkPermission(PERMISSIONS, this) == PackageManager.PERMISSION_GRANTED)) {
                requestPermissions(PERMISSIONS, PERMISSION_REQUEST_CODE);
            }
        }

        // Get disk stat
        diskStat = new DiskStat();

        // Get SD card storage
        try {
            // Must run before initUI, which reads SD_CARD_STORAGE to decide whether disk D is
            // shown. If it throws, the field keeps its previous value.
            SD_CARD_STORAGE = diskStat.getSdCardName(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Init UI
        initUI();

        // Update storage view
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onCreate already runs on the UI thread, so runOnUiThread runs this at once. The
                // AsyncTask inside then reads disk sizes off the UI thread.
                updateStorageProgressbar();
            }
        });

        // Init action
        initAction();

        // Init broadcast receiver
        IntentFilter filter = new IntentFilter();
        // Every action below arrives through LocalBroadcastManager, so only broadcasts sent inside
        // this app process reach the receiver.
        filter.addAction(Constants.Intents.ACTION_ADD_NEW_FOLDER_FRAGMENT);
        filter.addAction(Constants.Intents.ACTION_SHOW_MULTI_CLICK);
        filter.addAction(Constants.Intents.ACTION_DELETE_SINGLE_FILE);
        filter.addAction(Constants.Intents.ACTION_DELETE_SINGLE_FOLDER);
        filter.addAction(Constants.Intents.ACTION_ADD_CACHED_OBJECT);
        filter.addAction(Constants.Intents.ACTION_REMOVE_CACHED_OBJECT);
        filter.addAction(Constants.Intents.ACTION_ADD_CACHED_OBJECT_MOVE);
        filter.addAction(Constants.Intents.ACTION_ADD_CACHED_OBJECT_COPY);
        filter.addAction(Constants.Intents.ACTION_RENAME);
        filter.addAction(Constants.Intents.ACTION_SHOW_FAB_MULTI_CHOOSE);
        filter.addAction(Constants.Intents.ACTION_HIDE_MAIN_FRAGMENT);

        // Dispatches on the action string. LocalBroadcastManager delivers on the main thread, so
        // the receiver may touch views and the cache fields directly.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case Constants.Intents.ACTION_ADD_NEW_FOLDER_FRAGMENT:
                        // The selection is dropped before a new folder opens, so items picked in
                        // the previous folder do not carry into the next one.
                        clearCachedObject();
                        String newFolderPath = intent.getStringExtra("newFolderPath");
                        // An empty path is ignored, and nothing is pushed or shown for it.
                        if (!newFolderPath.equals(""))
                            addNewFolderFragment(newFolderPath);

                        break;

                    case Constants.Intents.ACTION_SHOW_FAB_MULTI_CHOOSE:
                    case Constants.Intents.ACTION_SHOW_MULTI_CLICK:
                        // Show requests and multi-click share this branch. Unchecking the toggle
                        // sends ACTION_STOP_MULTI_CHOOSE through onCheckedChanged, but only if it
                        // was checked, because CompoundButton fires only on a real state change.
                        if (fabMultiChoose.getVisibility() == View.GONE)
                            fabMultiChoose.setVisibility(View.VISIBLE);
                        toggleMultiChoose.setChecked(false);
                        break;

                    case Constants.Intents.ACTION_DELETE_SINGLE_FILE:
                        final String filePathDelete = intent.getStringExtra("filePath");
                        DeleteDialog deleteDialog = new DeleteDialog(MainActivity.this, new DeleteDialogListener() {
                            @Override
                            public void okClicked() {
                                File fileDelete = new File(filePathDelete);
                                // File.delete reports failure by returning false instead of
                                // throwing, and it cannot remove a non-empty directory. Folders go
                                // through the separate branch below.
                                if (fileDelete.delete()) {
                                    Toast.makeText(context, getString(R.string.del_file_success), Toast.LENGTH_SHORT).show();
                                    // ACTION_UPDATE_FOLDER asks the open folder fragments to
                                    // reload, so the deleted file disappears from the list.
                                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent(Constants.Intents.ACTION_UPDATE_FOLDER));
                                } else {
                                    Toast.makeText(context, getString(R.string.del_file_failed), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // The transparent window background lets the dialog's own layout shape
                        // show. The same two window settings are applied to every dialog in this
                        // class.
                        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        deleteDialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                        deleteDialog.show();
                        break;

                    case Constants.Intents.ACTION_DELETE_SINGLE_FOLDER:
                        final String folderPathDelete = intent.getStringExtra("folderPath");
                        DeleteDialog deleteFolderDialog = new DeleteDialog(MainActivity.this, new DeleteDialogListener() {
                            @Override
                            public void okClicked() {
                                File fileDelete = new File(folderPathDelete);
                                // Commons IO deleteQuietly removes a directory with all its
                                // contents. It returns false on failure rather than throwing,
                                // which selects the failure toast.
                                if (FileUtils.deleteQuietly(fileDelete)) {
                                    Toast.makeText(context, getString(R.string.del_folder_success), Toast.LENGTH_SHORT).show();
                                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent(Constants.Intents.ACTION_UPDATE_FOLDER));
                                } else {
                                    Toast.makeText(context, getString(R.string.del_folder_failed), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        deleteFolderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        deleteFolderDialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                        deleteFolderDialog.show();
                        break;

                    case Constants.Intents.ACTION_ADD_CACHED_OBJECT:
                        // The shared fields are overwritten even when fo is null. A null item only
                        // skips the cache update.
                        parPath = intent.getStringExtra("parPath");
                        fo = (FileObject) intent.getSerializableExtra("fo");
                        if (fo != null) {
                            addNewDataToCached(parPath, fo);
                        }
                        break;

                    case Constants.Intents.ACTION_REMOVE_CACHED_OBJECT:
                        parPath = intent.getStringExtra("parPath");
                        fo = (FileObject) intent.getSerializableExtra("fo");
                        if (fo != null) {
                            removeDataToCached(parPath, fo);
                        }
                        break;

                    // A move request for a single item first adds it to the selection, then does
                    // the same transfer as the Cut button. The item lands in moveObject and only
                    // Paste stays enabled.
                    case Constants.Intents.ACTION_ADD_CACHED_OBJECT_MOVE:
                        parPath = intent.getStringExtra("parPath");
                        fo = (FileObject) intent.getSerializableExtra("fo");
                        if (fo != null) {
                            addNewDataToCached(parPath, fo);

                            // The paste hint is shown as soon as the item is added, whether or not
                            // the transfer condition below holds.
                            Toast.makeText(context, getString(R.string.go_folder_and_paste_it), Toast.LENGTH_SHORT).show();

                            // Right after an add the list has at least one item, so the transfer
                            // depends only on the parent path being non-empty.
                            if (!cachedObject.getParPath().equals("")
                                    && cachedObject.getFileList().size() > 0) {
                                clearMoveObject();
                                clearCopyObject();
                                moveObject.setParPath(cachedObject.getParPath());
                                moveObject.getFileList().addAll(cachedObject.getFileList());
                                clearCachedObject();
                                // After a transfer the selection is empty and the clipboard is
                                // full, so Paste is the only enabled operation.
                                controlRename(false);
                                controlMove(false);
                                controlCopy(false);
                                controlPaste(true);
                                controlDelete(false);
                                controlProperties(false);
                                Log.e("ParentPath", moveObject.getParPath());
                            }
                            toggleMultiChoose.setChecked(false);
                        }
                        break;

                    // The copy counterpart of the move branch. The only difference is that the
                    // selection is transferred into copyObject.
                    case Constants.Intents.ACTION_ADD_CACHED_OBJECT_COPY:
                        parPath = intent.getStringExtra("parPath");
                        fo = (FileObject) intent.getSerializableExtra("fo");
                        if (fo != null) {
                            addNewDataToCached(parPath, fo);

                            Toast.makeText(context, getString(R.string.go_folder_and_paste_it), Toast.LENGTH_SHORT).show();

                            if (!cachedObject.getParPath().equals("")
                                    && cachedObject.getFileList().size() > 0) {
                                clearMoveObject();
                                clearCopyObject();
                                copyObject.setParPath(cachedObject.getParPath());
                                copyObject.getFileList().addAll(cachedObject.getFileList());
                                clearCachedObject();
                                controlRename(false);
                                controlMove(false);
                                controlCopy(false);
                                controlPaste(true);
                                controlDelete(false);
                                controlProperties(false);
                                Log.e("ParentPath", copyObject.getParPath());
                            }
                            toggleMultiChoose.setChecked(false);
                        }
                        break;

                    case Constants.Intents.ACTION_RENAME:
                        String name = intent.getStringExtra("name");
                        if (!name.equals("")) {
                            // A rename requested by broadcast uses the newest opened folder as the
                            // parent, while the toolbar Rename uses the parPath taken from the
                            // last cache broadcast.
                            RenameDialog renameDialog = new RenameDialog(MainActivity.this, name, getNewestPath(), new RenameHelper() {
                                @Override
                                public void renameSuccess() {
                                    Toast.makeText(MainActivity.this, getString(R.string.rename_success), Toast.LENGTH_SHORT).show();
                                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent(Constants.Intents.ACTION_UPDATE_FOLDER));
                                }

                                @Override
                                public void renameFailed() {
                                    Toast.makeText(MainActivity.this, getString(R.string.rename_failed), Toast.LENGTH_SHORT).show();
                                }
                            });
                            renameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            renameDialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                            renameDialog.show();
                        }
                        break;

                    case Constants.Intents.ACTION_HIDE_MAIN_FRAGMENT:
                        // Sends the whole task to the background without finishing the activity.
                        // The hide button reaches this by broadcasting the action to this same
                        // receiver.
                        moveTaskToBack(true);
                        break;
                }
            }
        };
        // Registered only after the receiver object exists. onDestroy unregisters it so broadcasts
        // stop reaching a destroyed activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);

        // Watch the root directory for changes
        directoryFileObserver = new DirectoryFileObserver(this, FileUtil.ROOT_EXPLORER);
        // The observer is given this activity and the explorer root, and it runs until onDestroy
        // stops it.
        directoryFileObserver.startWatching();

        // Init ads
        //----------------------------------------------------------------------------------
        // Init SDK
        ZAndroidSDK.init(this);
        Ads.f(this);
        final RelativeLayout layout_ads = findViewById(R.id.layout_ads);
        // The banner container is hidden when loading fails and shown when an ad loads or opens.
        Ads.loadBanner(this, layout_ads, new Ads.OnAdsListener() {
            @Override
            public void onError() {
                layout_ads.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                layout_ads.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                layout_ads.setVisibility(View.VISIBLE);
            }
        });
        //----------------------------------------------------------------------------------
    }

    // Add new data to cache
    private void addNewDataToCached(String pPath, FileObject fo) {
        // The cache parent path is replaced by each add, so it always holds the parent of the last
        // added item. Nothing checks for duplicates, so adding the same item twice gives size 2.
        if (fo != null) {
            cachedObject.setParPath(pPath);
            cachedObject.getFileList().add(fo);

            // One item enables everything except Paste. Two or more drop Rename and Properties,
            // which need exactly one item. For example, selecting a second file turns Rename off
            // while Copy, Cut and Delete stay on.
            if (cachedObject.getFileList().size() == 1) {
                controlRename(true);
                controlCopy(true);
                controlMove(true);
                controlPaste(false);
                controlDelete(true);
                controlProperties(true);
            } else if (cachedObject.getFileList().size() > 1) {
                controlRename(false);
                controlCopy(true);
                controlMove(true);
                controlPaste(false);
                controlDelete(true);
                controlProperties(false);
            } else {
                controlRename(false);
                controlCopy(false);
                controlMove(false);
                controlPaste(false);
                controlDelete(false);
                controlProperties(false);
            }
        }
    }

    // Remove data to cached
    private void removeDataToCached(String pPath, FileObject fo) {
        // The item is removed only when its parent matches the cache's parent. The button state is
        // recomputed from the list size either way.
        if (fo != null) {
            if (cachedObject.getParPath().equals(pPath))
                if (getPositionOfCacheFile(fo, cachedObject.getFileList()) != -1) {
                    // getPositionOfCacheFile returns an int, so the remove(int) overload removes
                    // by position and not by object. The lookup runs twice, once to test and once
                    // to remove.
                    cachedObject.getFileList().remove(getPositionOfCacheFile(fo, cachedObject.getFileList()));
                }
            if (cachedObject.getFileList().size() == 1) {
                controlRename(true);
                controlCopy(true);
                controlMove(true);
                controlPaste(false);
                controlDelete(true);
                controlProperties(true);
            } else if (cachedObject.getFileList().size() > 1) {
                controlRename(false);
                controlCopy(true);
                controlMove(true);
                controlPaste(false);
                controlDelete(true);
                controlProperties(false);
            } else {
                controlRename(false);
                controlCopy(false);
                controlMove(false);
                controlPaste(false);
                controlDelete(false);
                controlProperties(false);
            }
        }
    }

    // Get position of cached file
    private int getPositionOfCacheFile(FileObject fo, ArrayList<FileObject> fos) {
        // Items match by path string alone. There is no break, so the last match wins: for paths
        // [a, b, a], looking up a gives 2. An empty list or no match gives -1.
        int pos = -1;
        if (fos.size() > 0) {
            for (int i = 0; i < fos.size(); i++) {
                if (fo.getPath().equals(fos.get(i).getPath())) {
                    pos = i;
                }
            }
        }
        return pos;
    }

    // Clear cached object
    private void clearCachedObject() {
        // The list is cleared in place and the parent is set back to "". The transfer and paste
        // checks treat an empty parent or an empty list as nothing held.
        cachedObject.getFileList().clear();
        cachedObject.setParPath("");
    }

    // Clear move object
    private void clearMoveObject() {
        moveObject.getFileList().clear();
        moveObject.setParPath("");
    }

    // Clear copy object
    private void clearCopyObject() {
        copyObject.getFileList().clear();
        copyObject.setParPath("");
    }

    // Init UI
    //--------
    @SuppressLint("WrongViewCast")
    private void initUI() {
        // Layout root
        layoutRoot = findViewById(R.id.layout_root);

        // More layout
        tvAddress = findViewById(R.id.tv_address);
        layoutViewType = findViewById(R.id.layout_view_type);
        layoutViewTypeLarge = findViewById(R.id.layout_view_type_large);
        layoutViewTypeMedium = findViewById(R.id.layout_view_type_medium);
        layoutViewTypeDetails = findViewById(R.id.layout_view_type_details);

        // View type: 1 = large, 2 = medium, 3 = details
        switch (PreferenceUtils.getViewType(this)) {
            // View type 1 highlights Large, 2 Medium and 3 Details. Any other stored value leaves
            // all three backgrounds as the layout defines them.
            case 1:
                layoutViewTypeLarge.setBackgroundResource(R.drawable.bg_item_header_clicked);
                layoutViewTypeMedium.setBackgroundResource(android.R.color.transparent);
                layoutViewTypeDetails.setBackgroundResource(android.R.color.transparent);
                break;

            case 2:
                layoutViewTypeLarge.setBackgroundResource(android.R.color.transparent);
                layoutViewTypeMedium.setBackgroundResource(R.drawable.bg_item_header_clicked);
                layoutViewTypeDetails.setBackgroundResource(android.R.color.transparent);
                break;

            case 3:
                layoutViewTypeLarge.setBackgroundResource(android.R.color.transparent);
                layoutViewTypeMedium.setBackgroundResource(android.R.color.transparent);
                layoutViewTypeDetails.setBackgroundResource(R.drawable.bg_item_header_clicked);
                break;
        }

        layoutLocalDiskC = findViewById(R.id.layout_local_disk_c);
        layoutLocalDiskD = findViewById(R.id.layout_local_disk_d);
        pbLocalC = findViewById(R.id.pb_local_c);
        tvUsageC = findViewById(R.id.tv_usage_c);

        // The visibility of disk D depends on the SD lookup done before initUI in onCreate.
        if (SD_CARD_STORAGE.equals("")) {
            layoutLocalDiskD.setVisibility(View.GONE);
        } else {
            layoutLocalDiskD.setVisibility(View.VISIBLE);
        }

        layoutShowHidden = findViewById(R.id.layout_show_hidden);
        cbShowHidden = findViewById(R.id.cb_show_hidden);
        layoutNewFolder = findViewById(R.id.layout_new_folder);
        layoutRename = findViewById(R.id.layout_rename);
        layoutCut = findViewById(R.id.layout_cut);
        layoutCopy = findViewById(R.id.layout_copy);
        layoutPaste = findViewById(R.id.layout_paste);
        layoutDelete = findViewById(R.id.layout_delete);
        layoutProperties = findViewById(R.id.layout_properties);
        layoutMore = findViewById(R.id.layout_more);
        imNewFolder = findViewById(R.id.im_new_folder);
        imRename = findViewById(R.id.im_rename);
        imCut = findViewById(R.id.im_cut);
        imCopy = findViewById(R.id.im_copy);
        imPaste = findViewById(R.id.im_paste);
        imDelete = findViewById(R.id.im_delete);
        imProperties = findViewById(R.id.im_properties);
        imMore = findViewById(R.id.im_more);

        // Floating action button
        fabMultiChoose = findViewById(R.id.fab_multi_choose);
        imBGToggle = findViewById(R.id.im_bg_toggle);
        toggleMultiChoose = findViewById(R.id.toggle_multi_choose);
        imClose = findViewById(R.id.im_close);
        imHide = findViewById(R.id.im_hide);

        tvNewFolder = findViewById(R.id.tv_new_folder);
        tvRename = findViewById(R.id.tv_rename);
        tvCut = findViewById(R.id.tv_cut);
        tvCopy = findViewById(R.id.tv_copy);
        tvPaste = findViewById(R.id.tv_paste);
        tvDelete = findViewById(R.id.tv_delete);
        tvProperties = findViewById(R.id.tv_properties);

        // All operation buttons start disabled because the selection and both clipboards are empty
        // at start.
        controlRename(false);
        controlCopy(false);
        controlMove(false);
        controlPaste(false);
        controlDelete(false);
        controlProperties(false);
    }

    // Init action
    //-------------
    @SuppressLint("ClickableViewAccessibility")
    private void initAction() {
        // Set on click
        cbShowHidden.setOnCheckedChangeListener(this);
        // The listeners are set before the saved preference is restored. If the saved value
        // differs from the layout's initial state, setChecked fires onCheckedChanged, which writes
        // the preference back and broadcasts a folder refresh.
        toggleMultiChoose.setOnCheckedChangeListener(this);
        cbShowHidden.setChecked(PreferenceUtils.getShowHiddenFile(this));
        layoutShowHidden.setOnClickListener(this);
        layoutViewTypeLarge.setOnClickListener(this);
        layoutViewTypeMedium.setOnClickListener(this);
        layoutViewTypeDetails.setOnClickListener(this);

        layoutRoot.setOnClickListener(this);
        layoutNewFolder.setOnClickListener(this);
        layoutRename.setOnClickListener(this);
        layoutCut.setOnClickListener(this);
        layoutCopy.setOnClickListener(this);
        layoutPaste.setOnClickListener(this);
        layoutDelete.setOnClickListener(this);
        layoutProperties.setOnClickListener(this);
        layoutMore.setOnClickListener(this);

        imClose.setOnClickListener(this);
        imHide.setOnClickListener(this);

        layoutLocalDiskC.setOnClickListener(this);
        layoutLocalDiskD.setOnClickListener(this);
    }

    // Compound button click listener
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The preference is written before ACTION_UPDATE_FOLDER goes out, so folder fragments that
        // reload on the broadcast can read the new setting.
        switch (buttonView.getId()) {
            case R.id.cb_show_hidden:
                if (isChecked) {
                    PreferenceUtils.setShowHiddenFile(true, this);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.Intents.ACTION_UPDATE_FOLDER));
                } else {
                    PreferenceUtils.setShowHiddenFile(false, this);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.Intents.ACTION_UPDATE_FOLDER));
                }
                break;

            case R.id.toggle_multi_choose:
                if (isChecked) {
                    // Starting multi-choose clears the old selection so new picks begin from
                    // nothing. The clipboards are left as they are.
                    clearCachedObject();

                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.Intents.ACTION_START_MULTI_CHOOSE));
                } else {
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.Intents.ACTION_STOP_MULTI_CHOOSE));
                }
                break;
        }
    }

    // On click
    //----------
    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_close:
                // Both choices finish the activity. The rate choice finishes first and then calls
                // Utils.rateApp with this activity.
                final RateDialog rateDialog = new RateDialog(this, new RateHelper() {
                    @Override
                    public void rateClicked() {
                        MainActivity.this.finish();
                        Utils.rateApp(MainActivity.this);
                    }

                    @Override
                    public void laterClicked() {
                        MainActivity.this.finish();
                    }
                });
                rateDialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                rateDialog.show();
                break;
            case R.id.im_hide:
                // Hiding is done by broadcasting to this activity's own receiver, which moves the
                // task to the back.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.Intents.ACTION_HIDE_MAIN_FRAGMENT));
                break;

            case R.id.layout_local_disk_c:
                // Disabling the row for 500 ms keeps a fast double tap from pushing the same
                // folder twice.
                layoutLocalDiskC.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutLocalDiskC.setClickable(true);
                    }
                }, 500);

                // Check permissions
                if (!(Utils.checkPermission(PERMISSIONS, this) == PackageManager.PERMISSION_GRANTED)) {
                    // Without the permission, a request is made only on Marshmallow and later, and
                    // the folder opens from onRequestPermissionsResult under code 2.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(PERMISSIONS, PERMISSION_REQUEST_CODE_C);
                    }
                } else {
                    addNewFolderFragment(FileUtil.ROOT_EXPLORER);
                    // The folder is pushed first, then the broadcast shows the multi-choose button
                    // and resets its toggle.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.Intents.ACTION_SHOW_MULTI_CLICK));
                }
                break;

            case R.id.layout_local_disk_d:
                layoutLocalDiskD.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layoutLocalDiskD.setClickable(true);
                    }
                }, 500);

                // Check permissions
                if (!(Utils.checkPermission(PERMISSIONS, this) == PackageManager.PERMISSION_GRANTED)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(PERMISSIONS, PERMISSION_REQUEST_CODE_D);
                    }
                } else {
                    // Any exception while opening the SD card is printed and the navigation is
                    // dropped.
                    try {
                        addNewFolderFragment(SD_CARD_STORAGE);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.Intents.ACTION_SHOW_MULTI_CLICK));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.layout_more:
                // Converts 40 dp to pixels for the current screen. At density 2.0 that gives 80
                // px, the fully expanded height of the view type row.
                final int layoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

                // Expands from height 0 over 200 ms with 10 ms ticks. With layoutHeight 80 and 150
                // ms left, the height becomes 80 * 50 / 200 = 20, computed in long arithmetic
                // before the int cast.
                if (layoutViewType.getLayoutParams().height == 0) {
                    layoutViewType.setVisibility(View.VISIBLE);
                    //Animation
                    new CountDownTimer(200, 10) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            layoutViewType.getLayoutParams().height = (int) (layoutHeight * (200L - millisUntilFinished) / 200L);
                            layoutViewType.requestLayout();
                        }

                        @Override
                        public void onFinish() {
                            layoutViewType.getLayoutParams().height = layoutHeight;
                            layoutViewType.requestLayout();
                            layoutMore.setBackgroundResource(R.drawable.bg_item_header_clicked);
                        }
                    }.start();
                }
                // Collapses from full height. With 150 ms left it sets 80 * 150 / 200 = 60.
                // CountDownTimer posts its first tick instead of running it inside start(), so
                // right after an expand starts the height is still 0 and this branch is skipped. A
                // click made mid-animation matches neither branch and does nothing.
                if (layoutViewType.getLayoutParams().height == layoutHeight) {
                    //Animation
                    new CountDownTimer(200, 10) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            layoutViewType.getLayoutParams().height = (int) (layoutHeight * millisUntilFinished / 200L);
                            layoutViewType.requestLayout();
                        }

                        @Override
                        public void onFinish() {
                            layoutViewType.getLayoutParams().height = 0;
                            layoutViewType.requestLayout();
                            layoutMore.setBackgroundResource(android.R.color.transparent);
                        }
                    }.start();
                }
                break;

            case R.id.layout_show_hidden:
                // Flipping the checkbox goes through onCheckedChanged, so the row and the checkbox
                // save and refresh the same way.
                if (cbShowHidden.isChecked()) cbShowHidden.setChecked(false);
                else cbShowHidden.setChecked(true);
                break;

            case R.id.layout_view_type_large:
                // The preference is saved before ACTION_CHANGE_VIEW_TYPE is sent, so receivers
                // that read the view type get the new value. The three branches differ only in the
                // number and the highlighted row.
                PreferenceUtils.setViewType(1, this);
                layoutViewTypeLarge.setBackgroundResource(R.drawable.bg_item_header_clicked);
                layoutViewTypeMedium.setBackgroundResource(android.R.color.transparent);
                layoutViewTypeDetails.setBackgroundResource(android.R.color.transparent);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.Intents.ACTION_CHANGE_VIEW_TYPE));
                break;

            case R.id.layout_view_type_medium:
                PreferenceUtils.setViewType(2, this);
                layoutViewTypeLarge.setBackgroundResource(android.R.color.transparent);
                layoutViewTypeMedium.setBackgroundResource(R.drawable.bg_item_header_clicked);
                layoutViewTypeDetails.setBackgroundResource(android.R.color.transparent);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.Intents.ACTION_CHANGE_VIEW_TYPE));
                break;

            case R.id.layout_view_type_details:
                PreferenceUtils.setViewType(3, this);
                layoutViewTypeLarge.setBackgroundResource(android.R.color.transparent);
                layoutViewTypeMedium.setBackgroundResource(android.R.color.transparent);
                layoutViewTypeDetails.setBackgroundResource(R.drawable.bg_item_header_clicked);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.Intents.ACTION_CHANGE_VIEW_TYPE));
                break;

            case R.id.layout_new_folder:
                // Works only when at least one folder fragment is on the back stack. The dialog
                // gets the newest path as the parent.
                if (fragmentManager.getBackStackEntryCount() >= 1) {
                    final NewFolderDialog newFolderDialog = new NewFolderDialog(this, getNewestPath(), new NewFolderDialog.OnOKClicked() {
                        @Override
                        public void createFolder(String folderName, String parentPath) {
                            //Create new folder
                            File folder = new File(parentPath + File.separator + folderName);
                            // An existing name gives its own toast. mkdirs also creates missing
                            // parents and returns false on failure, which gives the failure toast.
                            if (!folder.exists()) {
                                boolean mkdirSuccess = folder.mkdirs();
                                if (mkdirSuccess) {
                                    Toast.makeText(MainActivity.this, getString(R.string.create_new_folder_success), Toast.LENGTH_SHORT).show();
                                    // Sending broadcast to load folders
                                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent(Constants.Intents.ACTION_UPDATE_FOLDER));
                                } else {
                                    Toast.makeText(MainActivity.this, getString(R.string.create_new_folder_failed), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(MainActivity.this, getString(R.string.folder_has_been_exists), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    newFolderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    newFolderDialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                    newFolderDialog.show();
                }
                break;

            case R.id.layout_rename:
                // Rename needs exactly one selected item, the same rule that enables the button.
                // The toggle is unchecked whether or not a dialog opened.
                if (cachedObject.getFileList().size() == 1) {

                    fo = cachedObject.getFileList().get(0);
                    if (fo != null) {
                        RenameDialog renameDialog = new RenameDialog(MainActivity.this, fo.getName(),
                                parPath, new RenameHelper() {
                            @Override
                            public void renameSuccess() {
                                Toast.makeText(MainActivity.this, getString(R.string.rename_success), Toast.LENGTH_SHORT).show();
                                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent(Constants.Intents.ACTION_UPDATE_FOLDER));
                            }

                            @Override
                            public void renameFailed() {
                                Toast.makeText(MainActivity.this, getString(R.string.rename_failed), Toast.LENGTH_SHORT).show();
                            }
                        });
                        renameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        renameDialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                        renameDialog.show();
                    }
                }
                toggleMultiChoose.setChecked(false);
                break;

            case R.id.layout_cut:
                if (!cachedObject.getParPath().equals("")
                        && cachedObject.getFileList().size() > 0) {
                    // Both clipboards are cleared first, so only one pending cut or copy exists at
                    // a time. The selection is copied into the move list and then cleared, leaving
                    // only Paste enabled.
                    clearMoveObject();
                    clearCopyObject();
                    moveObject.setParPath(cachedObject.getParPath());
                    moveObject.getFileList().addAll(cachedObject.getFileList());
                    clearCachedObject();
                    controlRename(false);
                    controlMove(false);
                    controlCopy(false);
                    controlPaste(true);
                    controlDelete(false);
                    controlProperties(false);
                    Log.e("ParentPath", moveObject.getParPath());
                }
                // Unchecking ends multi-choose mode even when there was nothing to cut.
                toggleMultiChoose.setChecked(false);
                break;

            case R.id.layout_copy:
                if (!cachedObject.getParPath().equals("")
                        && cachedObject.getFileList().size() > 0) {
                    // Same transfer as Cut, but into copyObject, so Paste will copy instead of
                    // move.
                    clearMoveObject();
                    clearCopyObject();
                    copyObject.setParPath(cachedObject.getParPath());
                    copyObject.getFileList().addAll(cachedObject.getFileList());
                    clearCachedObject();
                    controlRename(false);
                    controlMove(false);
                    controlCopy(false);
                    controlPaste(true);
                    controlDelete(false);
                    controlProperties(false);
                    Log.e("ParentPath", copyObject.getParPath());
                }
                toggleMultiChoose.setChecked(false);
                break;

            case R.id.layout_paste:
                Log.e("NewestPath", getNewestPath());

                // Only the move source is compared with the folder now open, which blocks moving
                // items into the folder they came from.
                if (moveObject.getParPath().equals(getNewestPath())) {
                    Toast.makeText(this, getString(R.string.cannot_paste_item_here), Toast.LENGTH_SHORT).show();
                } else {
                    // A pending move takes precedence. The copy branch runs only when the move
                    // clipboard is empty.
                    if (!moveObject.getParPath().equals("") && moveObject.getFileList().size() > 0) {
                        int totalFile = moveObject.getFileList().size();
                        // A one-element array lets the anonymous callbacks increment a count,
                        // because Java lambdas and inner classes capture only effectively final
                        // locals.
                        final int successFile[] = new int[]{0};
                        for (int i = 0; i < totalFile; i++) {
                            // Each item is moved into the newest opened folder. The failure
                            // callback does nothing, so a failed item is only left out of the
                            // count.
                            FileUtil.moveFile(moveObject.getFileList().get(i), getNewestPath(), new MoveFileHelper() {
                                @Override
                                public void moveFileSuccess() {
                                    successFile[0]++;
                                }

                                @Override
                                public void moveFileFailed() {

                                }
                            });
                        }
                        // The toast reports the count held when the loop ends. For example, 3
                        // items with one failure reads "move 2 files success" in the string
                        // resources' wording.
                        Toast.makeText(this, getString(R.string.move) + " " + successFile[0]
                                + " " + getString(R.string.files_success), Toast.LENGTH_SHORT).show();
                        //Clear everything
                        clearMoveObject();
                        // After the move the clipboard is emptied, every operation is disabled,
                        // multi-choose ends and the folder list reloads.
                        controlRename(false);
                        controlCopy(false);
                        controlMove(false);
                        controlPaste(false);
                        controlDelete(false);
                        controlProperties(false);
                        toggleMultiChoose.setChecked(false);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.Intents.ACTION_UPDATE_FOLDER));
                    } else {
                        // The item count is taken on the UI thread at click time, matching the
                        // size of the snapshot list built below.
                        final int totalFile = copyObject.getFileList().size();
                        if (!copyObject.getParPath().equals("") && totalFile > 0) {
                            // doInBackground runs on a worker thread and onPostExecute back on the
                            // UI thread, so the file I/O stays off the UI thread while the UI
                            // reset happens on it.
                            new AsyncTask<Void, Void, Void>() {
                                int successFile = 0;
                                // Read here on the UI thread: a cut, copy or folder change made while the
                                // copy runs must not change what is copied or where.
                                final ArrayList<FileObject> files = new ArrayList<>(copyObject.getFileList());
                                final File destDir = new File(getNewestPath());

                                @Override
                                protected Void doInBackground(Void... params) {
                                    for (int i = 0; i < totalFile; i++) {
                                        try {
                                            // Folders and files go through different FileUtil copy
                                            // calls, both targeting the destination directory
                                            // fixed at construction.
                                            if (files.get(i).isFolder()) {
                                                FileUtil.copyDirectoryToDirectory(new File(files.get(i).getPath()),
                                                        destDir);
                                            } else {
                                                FileUtil.copyFileToDirectory(new File(files.get(i).getPath()),
                                                        destDir);
                                            }
                                            // The count rises only when no IOException was thrown.
                                            // A failing item is skipped and the loop goes on: 3
                                            // items with the second failing gives 2.
                                            successFile++;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    Toast.makeText(MainActivity.this, getString(R.string.copy) + " " + successFile
                                            + " " + getString(R.string.files_success), Toast.LENGTH_SHORT).show();
                                    // The copy clipboard is cleared only after the copy finishes,
                                    // so Paste stays enabled while it runs.
                                    clearCopyObject();
                                    controlRename(false);
                                    controlCopy(false);
                                    controlMove(false);
                                    controlPaste(false);
                                    controlDelete(false);
                                    controlProperties(false);
                                    toggleMultiChoose.setChecked(false);
                                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent(Constants.Intents.ACTION_UPDATE_FOLDER));
                                }
                            }.execute();
                        }
                    }
                }
                break;

            case R.id.layout_properties:
                // Properties is shown only for a single selected item, using that item's icon
                // resource.
                if (cachedObject.getFileList().size() == 1) {
                    FileObject fileObject = cachedObject.getFileList().get(0);
                    PropertiesDialog dialog = new PropertiesDialog(this, fileObject.getResIcon(), fileObject);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                    dialog.show();
                }
                break;

            case R.id.layout_delete:
                // Delete needs at least one selected item. Touching outside cannot dismiss this
                // dialog, because of the setCanceledOnTouchOutside call below.
                if (cachedObject.getFileList().size() > 0) {
                    final DeleteDialog deleteDialog = new DeleteDialog(this, new DeleteDialogListener() {
                        @Override
                        public void okClicked() {
                            // The selection list itself is passed in. Both callbacks then clear
                            // the selection and reset all buttons.
                            FileUtil.deleteFile(cachedObject.getFileList(), new DeleteHelper() {
                                @Override
                                public void onDeleteSuccess(int successCount, int total) {
                                    // Any success refreshes the folders and reports the count, for
                                    // example 2 of 3 items gives "… 2 …". Zero successes shows the
                                    // failure toast and sends no refresh.
                                    if (successCount > 0) {
                                        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent(Constants.Intents.ACTION_UPDATE_FOLDER));
                                        Toast.makeText(MainActivity.this, getString(R.string.delete_success)
                                                + " " + successCount + " " + getString(R.string.items), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(MainActivity.this, getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                                    }
                                    //Clear everything
                                    clearCachedObject();
                                    controlRename(false);
                                    controlCopy(false);
                                    controlMove(false);
                                    controlPaste(false);
                                    controlDelete(false);
                                    controlProperties(false);
                                    toggleMultiChoose.setChecked(false);
                                }

                                @Override
                                public void onDeleteException() {
                                    Toast.makeText(MainActivity.this, getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                                    //Clear everything
                                    clearCachedObject();
                                    controlRename(false);
                                    controlCopy(false);
                                    controlMove(false);
                                    controlPaste(false);
                                    controlDelete(false);
                                    controlProperties(false);
                                    toggleMultiChoose.setChecked(false);
                                }
                            });
                        }
                    });
                    deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    deleteDialog.setCanceledOnTouchOutside(false);
                    deleteDialog.show();
                }
                break;
        }
    }

    // Add new folder fragment
    //-------------------------
    private void addNewFolderFragment(String path) {
        // The path is pushed before the transaction, so getNewestPath returns the new folder from
        // this point on.
        addNewPath(path);

        // Builds the address from the path. For the root followed by "/Music", the root becomes
        // "Local Disk (C:)" and each slash becomes " > ", giving "This PC > Local Disk (C:) >
        // Music". Any other path is taken as an SD card path.
        if (path.contains(FileUtil.ROOT_EXPLORER))
            tvAddress.setText("This PC > " + path.replace(FileUtil.ROOT_EXPLORER, "Local Disk (C:)").replace("/", " > "));
        else
            tvAddress.setText("This PC > " + path.replace(SD_CARD_STORAGE, "Local Disk (D:)").replace("/", " > "));

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The four animations are enter, exit, pop enter and pop exit, so going back plays the
        // same fade pair.
        fragmentTransaction.setCustomAnimations(R.anim.alpha_up, R.anim.alpha_down, R.anim.alpha_up, R.anim.alpha_down);
        // Uses add and not replace, so earlier folder fragments stay in the container underneath
        // and show again when Back pops the top one.
        fragmentTransaction.add(R.id.layout_swipe, new FolderFragment());
        // One named back-stack entry per opened folder keeps the stack count equal to the number
        // of paths this call pushed.
        fragmentTransaction.addToBackStack(path);
        fragmentTransaction.commit();
    }


    // Update storage progressbar
    //----------------------------
    @SuppressLint("StaticFieldLeak")
    private void updateStorageProgressbar() {
        new AsyncTask<Void, Void, Void>() {
            // Filled on the worker thread and read in onPostExecute on the UI thread, after the
            // task finishes.
            long totalSpace = 0;
            long usedSpace = 0;

            @Override
            protected Void doInBackground(Void... params) {
                totalSpace = diskStat.getExTotalSpace();
                usedSpace = diskStat.getExUsedSpace();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Byte counts are divided by 1000 to fit the int range of ProgressBar. For
                // example, 64,000,000,000 total bytes gives a max of 64,000,000 and stays below
                // Integer.MAX_VALUE.
                pbLocalC.setMax((int) (totalSpace / 1000L));
                pbLocalC.setProgress((int) (usedSpace / 1000L));
                // Free space is total minus used, formatted by Utils.convertSize.
                tvUsageC.setText(Utils.convertSize(totalSpace - usedSpace) + " " + getString(R.string.free_space));
            }
        }.execute();
    }

    // On destroy
    //------------
    @Override
    public void onDestroy() {
        // The null check covers an onCreate that ended before the receiver was built.
        if (mReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);

        // Stops the root observer started in onCreate before the activity is torn down.
        directoryFileObserver.stopWatching();
        super.onDestroy();
    }

    // Get permission result
    //-----------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 1 comes from the startup request, and only a refusal is reported.
            case PERMISSION_REQUEST_CODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!(Utils.checkPermission(PERMISSIONS, this) == PackageManager.PERMISSION_GRANTED)) {
                        Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            // After a grant, the root folder opens. Unlike the click path, no
            // ACTION_SHOW_MULTI_CLICK broadcast is sent here.
            case PERMISSION_REQUEST_CODE_C:
                if (!(Utils.checkPermission(PERMISSIONS, this) == PackageManager.PERMISSION_GRANTED)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    addNewFolderFragment(FileUtil.ROOT_EXPLORER);
                }
                break;

            // After a grant, the SD card folder opens inside a try, as on the click path.
            case PERMISSION_REQUEST_CODE_D:
                if (!(Utils.checkPermission(PERMISSIONS, this) == PackageManager.PERMISSION_GRANTED)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        addNewFolderFragment(SD_CARD_STORAGE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                // Codes not sent by this class go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // On back pressed
    //-----------------
    @Override
    public void onBackPressed() {
        // With two or more folders open, Back pops the top fragment and the last path, then
        // rebuilds the address. For the root followed by "/Music", "This PC" plus " > Local Disk
        // (C:) > Music" gives the same text as opening that folder did.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            super.onBackPressed();
            if (pathList.size() > 0) {
                pathList.remove(pathList.size() - 1);
                if (getNewestPath().contains(FileUtil.ROOT_EXPLORER))
                    tvAddress.setText("This PC" + getNewestPath().replace(FileUtil.ROOT_EXPLORER, " > Local Disk (C:)").replace("/", " > "));
                else
                    tvAddress.setText("This PC" + getNewestPath().replace(SD_CARD_STORAGE, " > Local Disk (D:)").replace("/", " > "));
            }
        } else if (fragmentManager.getBackStackEntryCount() == 1) {
            // Popping the last folder returns to the disk list. The address is reset, and the
            // multi-choose button is hidden and unchecked.
            super.onBackPressed();
            try {
                tvAddress.setText("This PC");
                fabMultiChoose.setVisibility(View.GONE);
                toggleMultiChoose.setChecked(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no folder open, Back shows the rate dialog instead of the default behavior, and
            // both of its choices finish the activity.
            final RateDialog rateDialog = new RateDialog(this, new RateHelper() {
                @Override
                public void rateClicked() {
                    MainActivity.this.finish();
                    Utils.rateApp(MainActivity.this);
                }

                @Override
                public void laterClicked() {
                    MainActivity.this.finish();
                }
            });
            rateDialog.getWindow().setWindowAnimations(R.style.DialogTheme);
            rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            rateDialog.show();
        }
    }

    /**
     * The on and off helpers change only the row background and the enabled state of the icon and
     * label. The row stays clickable, so the onClick cases check the cache sizes themselves.
     */
    private void controlRename(boolean on) {
        if (on) {
            layoutRename.setBackgroundResource(R.drawable.bg_item_header_selector);
        } else {
            layoutRename.setBackgroundResource(android.R.color.transparent);
        }
        imRename.setEnabled(on);
        tvRename.setEnabled(on);
    }

    /**
     * Drives the Cut row, which fills the move clipboard.
     */
    private void controlMove(boolean on) {
        if (on) {
            layoutCut.setBackgroundResource(R.drawable.bg_item_header_selector);
        } else {
            layoutCut.setBackgroundResource(android.R.color.transparent);
        }
        imCut.setEnabled(on);
        tvCut.setEnabled(on);
    }

    /**
     * Drives the Copy row, enabled for one or more selected items.
     */
    private void controlCopy(boolean on) {
        if (on) {
            layoutCopy.setBackgroundResource(R.drawable.bg_item_header_selector);
        } else {
            layoutCopy.setBackgroundResource(android.R.color.transparent);
        }
        imCopy.setEnabled(on);
        tvCopy.setEnabled(on);
    }

    /**
     * Drives the Paste row, enabled only after a cut or copy transfer.
     */
    private void controlPaste(boolean on) {
        if (on) {
            layoutPaste.setBackgroundResource(R.drawable.bg_item_header_selector);
        } else {
            layoutPaste.setBackgroundResource(android.R.color.transparent);
        }
        imPaste.setEnabled(on);
        tvPaste.setEnabled(on);
    }

    /**
     * Drives the Delete row, enabled whenever the selection is non-empty.
     */
    private void controlDelete(boolean on) {
        if (on) {
            layoutDelete.setBackgroundResource(R.drawable.bg_item_header_selector);
        } else {
            layoutDelete.setBackgroundResource(android.R.color.transparent);
        }
        imDelete.setEnabled(on);
        tvDelete.setEnabled(on);
    }

    /**
     * Drives the Properties row, enabled only for exactly one selected item.
     */
    private void controlProperties(boolean on) {
        if (on) {
            layoutProperties.setBackgroundResource(R.drawable.bg_item_header_selector);
        } else {
            layoutProperties.setBackgroundResource(android.R.color.transparent);
        }
        imProperties.setEnabled(on);
        tvProperties.setEnabled(on);
    }
}

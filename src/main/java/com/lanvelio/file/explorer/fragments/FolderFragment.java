/*
 * Lists one folder's contents in a RecyclerView, fixing the folder path once in onCreate and
 * keeping it across recreation through the saved state. onViewCreated builds the adapter, picks a
 * grid or list layout from the view-type preference, starts a background load and registers a
 * receiver for the app's local broadcasts. The load task and the adapter share the fileObjects
 * list: the task empties it before listing and refills it with the sorted result on the UI thread.
 * Folder taps are passed on as a broadcast carrying the tapped path, while file taps open the file
 * through FileOpen.
 */
package com.lanvelio.file.explorer.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lanvelio.file.explorer.R;
import com.lanvelio.file.explorer.activities.MainActivity;
import com.lanvelio.file.explorer.adapters.ExplorerAdapter;
import com.lanvelio.file.explorer.custom.TextMedium;
import com.lanvelio.file.explorer.listener.IMainExplorerAdapter;
import com.lanvelio.file.explorer.models.FileObject;
import com.lanvelio.file.explorer.utils.Constants;
import com.lanvelio.file.explorer.utils.FileOpen;
import com.lanvelio.file.explorer.utils.PreferenceUtils;
import com.lanvelio.file.explorer.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class FolderFragment extends Fragment implements View.OnClickListener {

    private FrameLayout rootLayoutFolder;
    private TextMedium tvFolderEmpty;
    private RecyclerView rvFolder;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Handed to the adapter when it is built; LoadFileInFolder clears and refills this same object
     * and then calls notifyDataSetChanged, and the field is never reassigned.
     */
    private ArrayList<FileObject> fileObjects = new ArrayList<>();
    private ExplorerAdapter explorerAdapter;
    private Activity mActivity;
    private BroadcastReceiver mReceiver;
    private IntentFilter filter;
    /**
     * Folder shown by this fragment, saved under the key "parPath" and passed to every load.
     */
    private String parPath;
    private Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        if (mActivity != null) {
            // Application context used for preferences, broadcasts and toasts; it stays null if
            // the fragment has no activity yet.
            mContext = mActivity.getApplicationContext();
        }
        // The path is read only once, so later changes to the newest path never retarget this
        // fragment. A fragment that is made again, after a rotation, takes its own saved path.
        parPath = savedInstanceState != null ? savedInstanceState.getString("parPath") : MainActivity.getNewestPath();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate, or a recreated fragment falls back to
        // the newest path.
        outState.putString("parPath", parPath);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_folder, container,false);
    }

    private void initView(View v) {
        rootLayoutFolder = v.findViewById(R.id.root_layout_folder);
        tvFolderEmpty = v.findViewById(R.id.tv_folder_empty);
        rvFolder = v.findViewById(R.id.rv_folder);
        // The list stays hidden until the first load that returns items; onPostExecute then shows
        // it 200 ms later, and an empty folder leaves only tvFolderEmpty visible.
        rvFolder.setVisibility(View.GONE);
        rootLayoutFolder.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(Constants.Intents.ACTION_SHOW_FAB_MULTI_CHOOSE));
        // The adapter must exist before the load starts, since the task's onPreExecute calls
        // notifyDataSetChanged on it.
        explorerAdapter = new ExplorerAdapter(mActivity, parPath, fileObjects, new IMainExplorerAdapter() {
            @Override
            public void onFolderClicked(FileObject object) {
                // Whoever handles this action finds the tapped folder's path under the extra
                // "newFolderPath"; a second broadcast follows to show the multi-click control.
                Intent newFragment = new Intent(Constants.Intents.ACTION_ADD_NEW_FOLDER_FRAGMENT);
                newFragment.putExtra("newFolderPath",object.getPath());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(newFragment);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(Constants.Intents.ACTION_SHOW_MULTI_CLICK));
            }

            @Override
            public void onFileClicked(FileObject object) {
                // An IOException, or the ActivityNotFoundException that startActivity raises when
                // no app accepts the file's type, ends in a short toast; other exceptions are not
                // caught.
                try {
                    FileOpen.openFile(mContext, object.getPath());
                } catch (IOException | ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, R.string.cannot_open_file, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // View type 1 gives a two-column grid, 2 a three-column grid, and any other value a
        // vertical list; with the preference default of 2 a first run shows three columns.
        if (PreferenceUtils.getViewType(mContext) == 1) {
            layoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
        } else if (PreferenceUtils.getViewType(mContext) == 2) {
            layoutManager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
        } else {
            layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        }
        rvFolder.setLayoutManager(layoutManager);
        rvFolder.setHasFixedSize(false);
        rvFolder.setAdapter(explorerAdapter);

        // A fresh task is made for each load, as an AsyncTask instance can run only once.
        new LoadFileInFolder().execute(parPath);

        filter = new IntentFilter(Constants.Intents.ACTION_CHANGE_VIEW_TYPE);
        filter.addAction(Constants.Intents.ACTION_START_MULTI_CHOOSE);
        filter.addAction(Constants.Intents.ACTION_STOP_MULTI_CHOOSE);
        filter.addAction(Constants.Intents.ACTION_UPDATE_FOLDER);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()){
                    case Constants.Intents.ACTION_CHANGE_VIEW_TYPE:
                        // Only the values 1, 2 and 3 replace the manager; any other value keeps
                        // the current one.
                        if (PreferenceUtils.getViewType(mContext) == 1) {
                            layoutManager = new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false);
                        }
                        if (PreferenceUtils.getViewType(mContext) == 2) {
                            layoutManager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
                        }
                        if (PreferenceUtils.getViewType(mContext) == 3) {
                            layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                        }
                        // The adapter is told of the span change first, then set again so the list
                        // lays out afresh under the new manager.
                        explorerAdapter.changeSpanCount();
                        rvFolder.setLayoutManager(layoutManager);
                        rvFolder.setAdapter(explorerAdapter);
                        break;
                    case Constants.Intents.ACTION_START_MULTI_CHOOSE:
                        // Turns the adapter's multi-choose mode on; the stop action below turns it
                        // off.
                        explorerAdapter.setMultiClicked(true);
                        break;
                    case Constants.Intents.ACTION_STOP_MULTI_CHOOSE:
                        explorerAdapter.setMultiClicked(false);
                        break;
                    case Constants.Intents.ACTION_UPDATE_FOLDER:
                        // Relists the same folder, for example after DirectoryFileObserver reports
                        // a created entry.
                        new LoadFileInFolder().execute(parPath);
                        break;

                }
            }
        };
        // The receiver takes only the app's own local broadcasts and is only removed in onDestroy,
        // so it outlives the view.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Inner, non-static task so it can reach the fragment's list, adapter and views; the lint
     * annotation silences the leak warning that this reference raises.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadFileInFolder extends AsyncTask<String, Void, ArrayList<FileObject>> {
        /**
         * Per-task result list, so two overlapping loads never add into the same list.
         */
        ArrayList<FileObject> temps = new ArrayList<>();
        FileObject fileObject = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background listing, so the view is blank while the
            // folder is read.
            fileObjects.clear();
            explorerAdapter.notifyDataSetChanged();
        }

        @Override
        protected ArrayList<FileObject> doInBackground(String... strings) {
            File folder = new File(strings[0]);
            // listFiles returns null when the path is not a directory or cannot be read, and the
            // result is then an empty list that shows tvFolderEmpty.
            File[] listFile = folder.listFiles();
            if (folder.isDirectory() && listFile != null){
                for (int i = 0; i < listFile.length; i++) {
                    fileObject = new FileObject(listFile[i].getName(),
                            listFile[i].getAbsolutePath(),
                            listFile[i].length(),
                            listFile[i].lastModified(),
                            listFile[i].isDirectory(),
                            listFile[i].isHidden());
                    // An unreadable folder lists as null and is not treated as empty
                    File[] children = listFile[i].listFiles();
                    // For example, a subfolder with no entries is marked empty, while a file,
                    // whose listFiles is null, or a subfolder with one entry is not.
                    if (listFile[i].isDirectory() && children != null && children.length == 0) {
                        fileObject.setEmpty(true);
                    } else {
                        fileObject.setEmpty(false);
                    }
                    // The icon depends on emptiness, so it is chosen only after setEmpty.
                    fileObject.setResIcon(Utils.getIconForItem(listFile[i].getName(),
                            listFile[i].getAbsolutePath(),
                            listFile[i].isDirectory(),
                            fileObject.isEmpty()));
                    // Hidden here means a name starting with a dot, not the isHidden flag stored
                    // above; such entries are kept only while the show-hidden preference is on,
                    // which it is by default.
                    if (fileObject.getName().startsWith(".")) {
                        if (PreferenceUtils.getShowHiddenFile(mContext)) {
                            temps.add(fileObject);
                        }
                    } else {
                        temps.add(fileObject);
                    }
                }
            }
            // The order of the result is left to Utils.sortList.
            return Utils.sortList(temps);
        }

        @Override
        protected void onPostExecute(ArrayList<FileObject> list) {
            super.onPostExecute(list);
            // For an empty result the list was already cleared by onPreExecute, so only the
            // empty-state text changes.
            if (list.size() == 0) {
                tvFolderEmpty.setVisibility(View.VISIBLE);
            } else {
                tvFolderEmpty.setVisibility(View.GONE);
                // Loads can overlap (an update broadcast and the folder watch), so each result
                // replaces the items instead of adding to another load's.
                fileObjects.clear();
                fileObjects.addAll(list);
                explorerAdapter.notifyDataSetChanged();
                // onPostExecute runs on the UI thread, so this Handler posts the reveal back to
                // that thread 200 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rvFolder.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onDestroy() {
        // mReceiver is null if onViewCreated never ran; this unregister pairs with the
        // registration made there.
        if (mReceiver != null)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}

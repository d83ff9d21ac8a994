/*
 * Shows a directory's files and folders in a RecyclerView, choosing one of three row layouts from
 * a stored view preference and a folder or file holder for each item. Binding paints each row from
 * its FileObject: the selection background, a dimmed look for hidden entries, the modification
 * date and an icon loaded through Glide. A tap either goes to the IMainExplorerAdapter callback
 * or, when multi-select is on, toggles the item's selected flag and broadcasts the change with the
 * parent path. A long press opens a MenuDialog whose actions go out as local broadcasts or open a
 * PropertiesDialog.
 */
package com.lanvelio.file.explorer.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelio.file.explorer.R;
import com.lanvelio.file.explorer.custom.TextLight;
import com.lanvelio.file.explorer.custom.TextMedium;
import com.lanvelio.file.explorer.dialog.MenuDialog;
import com.lanvelio.file.explorer.dialog.PropertiesDialog;
import com.lanvelio.file.explorer.listener.IMainExplorerAdapter;
import com.lanvelio.file.explorer.listener.MenuHelper;
import com.lanvelio.file.explorer.models.FileObject;
import com.lanvelio.file.explorer.utils.Constants;
import com.lanvelio.file.explorer.utils.PreferenceUtils;
import com.lanvelio.file.explorer.utils.Utils;

import java.util.ArrayList;

public class ExplorerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder: folders are 0
     * and every other item is 1.
     */
    private int TYPE_FOLDER = 0, TYPE_FILE = 1;
    /**
     * The constructor replaces this with the caller's list itself, not a copy, so the caller and
     * the adapter share the same FileObjects and selection flags.
     */
    private ArrayList<FileObject> fileList = new ArrayList<>();
    private IMainExplorerAdapter iMainExplorerAdapter;
    /**
     * When true, taps toggle selection instead of opening the item; long presses still open the
     * menu.
     */
    private boolean multiClicked = false;
    /**
     * Parent directory path, attached as "parPath" to every selection, cut and copy broadcast so
     * receivers know which folder the item came from.
     */
    private String parPath;

    /**
     * Layout preference from PreferenceUtils: 1 picks the _2 layouts, 2 picks the _1 layouts, and
     * any other value picks the _3 layouts.
     */
    private int mViewType;

    public ExplorerAdapter(Context context, String parPath, ArrayList<FileObject> fileList, IMainExplorerAdapter iMainExplorerAdapter) {
        this.mContext = context;
        this.parPath = parPath;
        this.fileList = fileList;
        this.iMainExplorerAdapter = iMainExplorerAdapter;
        // The preference is read once here; later changes are picked up only through
        // changeSpanCount.
        this.mViewType = PreferenceUtils.getViewType(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Picks the layout from both codes. For example, a folder with mViewType 1 inflates
        // item_folder_2, with 2 inflates item_folder_1, and with 0 or 3 falls through to
        // item_folder_3; files follow the same mapping. Passing attachToRoot false leaves adding
        // the view to the RecyclerView.
        return viewType == TYPE_FOLDER ? (mViewType == 1 ? new FolderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_2, parent, false)) : (mViewType == 2 ? new FolderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_1, parent, false)) : new FolderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_3, parent, false)))) : (mViewType == 1 ? new FileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_2, parent, false)) : (mViewType == 2 ? new FileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_1, parent, false)) : new FileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_3, parent, false))));
    }

    /**
     * Marks the item selected and redraws only that row, so its background switches to the clicked
     * drawable, then announces the item.
     */
    private void setItemSelected(int position) {
        fileList.get(position).setSelected(true);
        notifyItemChanged(position);
        // The selection is mirrored to a broadcast receiver keyed by the parent path. The item is
        // marked selected before it is sent, so the receiver gets it with selected = true.
        Intent intentCached = new Intent(Constants.Intents.ACTION_ADD_CACHED_OBJECT);
        intentCached.putExtra("parPath", parPath);
        intentCached.putExtra("fo", fileList.get(position));
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentCached);
    }

    /**
     * Mirror of setItemSelected: it clears the flag, redraws the row and sends the remove action
     * with the same "parPath" and "fo" extras.
     */
    private void setItemUnselected(int position) {
        fileList.get(position).setSelected(false);
        notifyItemChanged(position);
        Intent intentCached = new Intent(Constants.Intents.ACTION_REMOVE_CACHED_OBJECT);
        intentCached.putExtra("parPath", parPath);
        intentCached.putExtra("fo", fileList.get(position));
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentCached);
    }

    /**
     * Switching the mode either way clears every selected flag and redraws the whole list; no
     * remove broadcasts are sent for the cleared items. An empty list is left untouched and not
     * redrawn.
     */
    public void setMultiClicked(boolean multiClicked) {
        this.multiClicked = multiClicked;
        if (fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                fileList.get(i).setSelected(false);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FolderHolder) {
            final FolderHolder folderHolder = (FolderHolder) holder;
            // Both background states are set explicitly because a recycled holder still carries
            // the background of the row it showed before.
            if (fileList.get(position).isSelected()) {
                folderHolder.layout_item.setBackgroundResource(R.drawable.bg_item_header_clicked);
            } else {
                folderHolder.layout_item.setBackgroundResource(R.drawable.bg_item_header_selector);
            }

            // Hidden entries get colorHidden text and an icon at 30% opacity. The else branch
            // resets black text and full opacity so a recycled row does not keep the dimmed look.
            if (fileList.get(position).isHidden()) {
                folderHolder.tv_folder_name.setTextColor(mContext.getResources().getColor(R.color.colorHidden));
                folderHolder.tv_folder_name.setText(fileList.get(position).getName());
                // A failure while formatting the date is printed and skipped, so the name is still
                // shown and binding continues.
                try {
                    folderHolder.tv_folder_last_modified.setTextColor(mContext.getResources().getColor(R.color.colorHidden));
                    folderHolder.tv_folder_last_modified.setText(Utils.getDateModified(fileList.get(position).getLastModified()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                folderHolder.im_folder.setAlpha(0.3f);
            } else {
                folderHolder.tv_folder_name.setTextColor(Color.BLACK);
                folderHolder.im_folder.setAlpha(1.0f);
                try {
                    folderHolder.tv_folder_last_modified.setTextColor(Color.BLACK);
                    folderHolder.tv_folder_last_modified.setText(Utils.getDateModified(fileList.get(position).getLastModified()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                folderHolder.tv_folder_name.setText(fileList.get(position).getName());
            }

            // Icons are loaded from a resource id with disk and memory caching both turned off, so
            // every bind decodes the bitmap again. Loading straight into the ImageView cancels the
            // load that a recycled holder still had running for an earlier position.
            Glide.with(mContext).load(fileList.get(position).getResIcon()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().into(folderHolder.im_folder);

            folderHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside multi-select the folder goes to the callback to be opened; inside it
                    // the tap only flips the item's selection.
                    if (!multiClicked) {
                        iMainExplorerAdapter.onFolderClicked(fileList.get(position));
                    } else {
                        if (!fileList.get(position).isSelected()) {
                            setItemSelected(position);
                        } else {
                            setItemUnselected(position);
                        }
                    }
                }
            });
            folderHolder.layout_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The long press opens the item menu whether or not multi-select is on.
                    longClickItem(position, mContext);
                    return true;
                }
            });
        }

        // Same binding as for folders, but with the file holder's views and onFileClicked. A
        // holder is only ever one of the two classes, so at most one block runs.
        if (holder instanceof FileHolder) {
            final FileHolder fileHolder = (FileHolder) holder;
            if (fileList.get(position).isSelected()) {
                fileHolder.layout_item.setBackgroundResource(R.drawable.bg_item_header_clicked);
            } else {
                fileHolder.layout_item.setBackgroundResource(R.drawable.bg_item_header_selector);
            }
            if (fileList.get(position).isHidden()) {
                fileHolder.tv_file_name.setTextColor(mContext.getResources().getColor(R.color.colorHidden));
                fileHolder.tv_file_name.setText(fileList.get(position).getName());
                try {
                    fileHolder.tv_file_last_modified.setTextColor(mContext.getResources().getColor(R.color.colorHidden));
                    fileHolder.tv_file_last_modified.setText(Utils.getDateModified(fileList.get(position).getLastModified()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fileHolder.im_file.setAlpha(0.3f);
            } else {
                fileHolder.tv_file_name.setTextColor(Color.BLACK);
                fileHolder.tv_file_name.setText(fileList.get(position).getName());
                try {
                    fileHolder.tv_file_last_modified.setTextColor(Color.BLACK);
                    fileHolder.tv_file_last_modified.setText(Utils.getDateModified(fileList.get(position).getLastModified()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fileHolder.im_file.setAlpha(1.0f);
            }

            Glide.with(mContext).load(fileList.get(position).getResIcon()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().into(fileHolder.im_file);

            fileHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!multiClicked) {
                        iMainExplorerAdapter.onFileClicked(fileList.get(position));
                    } else {
                        if (!fileList.get(position).isSelected()) {
                            setItemSelected(position);
                        } else {
                            setItemUnselected(position);
                        }
                    }
                }
            });
            fileHolder.layout_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickItem(position, mContext);
                    // consume the event so the click listener does not also open the file
                    return true;
                }
            });
        }
    }

    /**
     * Only refreshes the stored layout preference. Rows already created keep their layout, and
     * onCreateViewHolder uses the new value for holders made afterwards.
     */
    public void changeSpanCount() {
        mViewType = PreferenceUtils.getViewType(mContext);
    }

    /**
     * Builds the long-press menu. Each MenuHelper method gets a position back from the dialog and
     * looks the item up in fileList at that moment.
     */
    private void longClickItem(final int position, final Context context) {
        final MenuDialog menuDialog = new MenuDialog(context, position, new MenuHelper() {
            @Override
            public void open(int position) {
                // Dispatches by item kind, the same way a plain tap on a folder or file row would.
                if (fileList.get(position).isFolder()) {
                    iMainExplorerAdapter.onFolderClicked(fileList.get(position));
                } else {
                    iMainExplorerAdapter.onFileClicked(fileList.get(position));
                }
            }

            @Override
            public void rename(int position) {
                Intent iRename = new Intent(Constants.Intents.ACTION_RENAME);
                // Only the item's name is sent; no path or parPath goes with the rename request.
                iRename.putExtra("name", fileList.get(position).getName());
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(iRename);
            }

            @Override
            public void cut(int position) {
                // Cut and copy send the same extras as selection but use their own actions, so the
                // receiver can tell a move from a copy.
                Intent i = new Intent(Constants.Intents.ACTION_ADD_CACHED_OBJECT_MOVE);
                i.putExtra("parPath", parPath);
                i.putExtra("fo", fileList.get(position));
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            }

            @Override
            public void copy(int position) {
                Intent i = new Intent(Constants.Intents.ACTION_ADD_CACHED_OBJECT_COPY);
                i.putExtra("parPath", parPath);
                i.putExtra("fo", fileList.get(position));
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            }

            @Override
            public void delete(int position) {
                // Folders and files use separate actions and separate extra keys, "folderPath" and
                // "filePath", each holding the item's full path.
                if (fileList.get(position).isFolder()) {
                    Intent deleteSingleFolder = new Intent(Constants.Intents.ACTION_DELETE_SINGLE_FOLDER);
                    deleteSingleFolder.putExtra("folderPath", fileList.get(position).getPath());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(deleteSingleFolder);
                } else {
                    Intent deleteSingleFile = new Intent(Constants.Intents.ACTION_DELETE_SINGLE_FILE);
                    deleteSingleFile.putExtra("filePath", fileList.get(position).getPath());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(deleteSingleFile);
                }
            }

            @Override
            public void properties(int position) {
                // The row's icon resource is passed separately, alongside the item itself.
                PropertiesDialog pDialog = new PropertiesDialog(mContext, fileList.get(position).getResIcon(), fileList.get(position));
                pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pDialog.getWindow().setWindowAnimations(R.style.DialogTheme);
                pDialog.show();
            }
        });
        // The window background is made transparent and DialogTheme supplies the window animations
        // before the menu is shown, the same setup used for the properties dialog.
        menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuDialog.getWindow().setWindowAnimations(R.style.DialogTheme);
        menuDialog.show();
    }

    @Override
    public int getItemCount() {
        // The row count reads the shared list directly, so any change to that list must be
        // followed by a notify call to keep the view in step.
        return fileList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The folder flag alone decides the holder type; nothing else about the item affects it.
        return fileList.get(position).isFolder() ? TYPE_FOLDER : TYPE_FILE;
    }

    /**
     * Looks up the row's views once per inflated layout. Each of the three file layouts needs
     * these four ids, because binding uses all of them.
     */
    private class FileHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout_item;
        private ImageView im_file;
        private TextMedium tv_file_name;
        private TextLight tv_file_last_modified;

        public FileHolder(View itemView) {
            super(itemView);
            layout_item = itemView.findViewById(R.id.layout_item);
            im_file = itemView.findViewById(R.id.im_file);
            tv_file_name = itemView.findViewById(R.id.tv_file_name);
            tv_file_last_modified = itemView.findViewById(R.id.tv_file_last_modified);
        }
    }

    /**
     * Folder counterpart of FileHolder, with the same requirement on the ids in the three folder
     * layouts.
     */
    private class FolderHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout_item;
        private ImageView im_folder;
        private TextMedium tv_folder_name;
        private TextLight tv_folder_last_modified;

        public FolderHolder(View itemView) {
            super(itemView);
            layout_item = itemView.findViewById(R.id.layout_item);
            im_folder = itemView.findViewById(R.id.im_folder);
            tv_folder_name = itemView.findViewById(R.id.tv_folder_name);
            tv_folder_last_modified = itemView.findViewById(R.id.tv_folder_last_modified);
        }
    }
}

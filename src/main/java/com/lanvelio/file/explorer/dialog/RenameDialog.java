/*
 * Lets the user rename one entry in a directory. The field starts with the current name, and OK
 * renames the file inside the parent path via File.renameTo, then reports the outcome to a
 * RenameHelper. An empty name keeps the dialog open with a toast. Otherwise the dialog closes
 * whether or not the rename worked, and the helper learns which through renameSuccess or
 * renameFailed.
 */
package com.lanvelio.file.explorer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvelio.file.explorer.R;
import com.lanvelio.file.explorer.custom.EditTextLight;
import com.lanvelio.file.explorer.custom.TextMedium;
import com.lanvelio.file.explorer.listener.RenameHelper;

import java.io.File;

public class RenameDialog extends Dialog {

    private Context mContext;
    private EditTextLight edtRename;
    private String currentName, parPath;
    private RenameHelper renameHelper;
    private ImageView imClose;
    private TextMedium tvOk;

    public RenameDialog(Context context, String currentName, String parPath, RenameHelper renameHelper) {
        super(context);
        mContext = context;
        this.currentName = currentName;
        this.parPath = parPath;
        this.renameHelper = renameHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rename);
        edtRename = findViewById(R.id.edt_re_name);
        imClose = findViewById(R.id.im_close);
        tvOk = findViewById(R.id.tv_ok);
        // Prefilled with the full current name, extension included, so the user edits it rather
        // than retyping it.
        edtRename.setText(currentName);
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is refused; a whitespace-only name still goes to
                // renameTo.
                if (!edtRename.getText().toString().equals("")) {
                    if (rename(parPath, currentName, edtRename.getText().toString())) {
                        dismiss();
                        renameHelper.renameSuccess();
                    } else {
                        dismiss();
                        renameHelper.renameFailed();
                    }
                } else {
                    Toast.makeText(mContext,
                            mContext.getString(R.string.cannot_rename_with_empty_name),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Both names resolve against the same parent directory. renameTo signals failure through its
     * false return, which the OK handler turns into renameFailed.
     */
    private boolean rename(String dir, String curName, String newName) {
        File from = new File(dir, curName);
        File to = new File(dir, newName);
        return from.renameTo(to);
    }

}

/*
 * Collects a folder name and hands it, with the parent path given at construction, to an
 * OnOKClicked callback; no folder is created here. onCreate prefills the field with the localized
 * default name. The close icon only dismisses, and the OK button checks the text before calling
 * back.
 */
package com.lanvelio.file.explorer.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvelio.file.explorer.R;
import com.lanvelio.file.explorer.custom.EditTextLight;
import com.lanvelio.file.explorer.custom.TextMedium;

/**
 * Asks for a folder name, prefilled with the localized default, and passes it with the parent path
 * to the caller.
 */
public class NewFolderDialog extends Dialog {

    private Context mContext;
    private EditTextLight edt_folder_name;
    private ImageView im_close;
    private TextMedium tv_ok;
    /**
     * Not used by the dialog itself; it is only carried through to createFolder.
     */
    private String parentPath;
    private OnOKClicked onOKClicked;

    public NewFolderDialog(@NonNull Context context, String parentPath, OnOKClicked onOKClicked) {
        super(context);
        mContext = context;
        this.parentPath = parentPath;
        this.onOKClicked = onOKClicked;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_folder);

        edt_folder_name = findViewById(R.id.edt_folder_name);
        im_close = findViewById(R.id.im_close);
        tv_ok = findViewById(R.id.tv_ok);

        edt_folder_name.setText(mContext.getString(R.string.new_folder)); // default folder name
        edt_folder_name.selectAll(); // select the default name so typing replaces it

        im_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // click tv_ok, dismiss this dialog and pass the entered name to the listener
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected, so a name made of spaces passes; on
                // rejection the dialog stays open and shows a toast.
                if(edt_folder_name.getText().toString().equals("")){
                    Toast.makeText(mContext, mContext.getString(R.string.please_enter_name), Toast.LENGTH_SHORT).show();
                    return;
                }
                dismiss();
                // The callback gets the text exactly as typed, untrimmed, together with the stored
                // parent path.
                onOKClicked.createFolder(edt_folder_name.getText().toString(), parentPath);
            }
        });

    }

    /**
     * Implemented by the caller, which does the actual folder creation after the dialog has
     * closed.
     */
    public interface OnOKClicked {
        void createFolder(String folderName, String parentPath);
    }
}

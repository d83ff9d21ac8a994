/*
 * Confirmation dialog for a delete that keeps the listener given at construction and wires its two
 * buttons once onCreate has inflated the layout. The OK path closes the dialog before calling the
 * listener, so anything the listener shows appears with the dialog already gone. Cancel closes the
 * dialog without reaching the listener.
 */
package com.lanvelio.file.explorer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lanvelio.file.explorer.R;
import com.lanvelio.file.explorer.custom.TextMedium;
import com.lanvelio.file.explorer.listener.DeleteDialogListener;

/**
 * Asks to confirm a delete. OK dismisses and calls the listener; cancel only dismisses.
 */
public class DeleteDialog extends Dialog {

    /**
     * Receives okClicked from the OK button only.
     */
    private DeleteDialogListener deleteDialogListener;
    private TextMedium tvOk;
    private TextMedium tvCancel;

    public DeleteDialog(Context context, DeleteDialogListener deleteDialogListener) {
        super(context);
        this.deleteDialogListener = deleteDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete);
        tvOk = findViewById(R.id.tv_ok);
        tvCancel = findViewById(R.id.tv_cancel);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismissing first means a failing delete still leaves no dialog on screen.
                deleteDialogListener.okClicked();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

/*
 * Shows a six-row action menu for one item and forwards the chosen action to a MenuHelper. The six
 * rows all use this dialog as their click listener. onClick maps the clicked row's id to the
 * matching helper method and passes the position fixed at construction. Each action first
 * dismisses the dialog and then calls the helper.
 */
package com.lanvelio.file.explorer.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvelio.file.explorer.R;
import com.lanvelio.file.explorer.listener.MenuHelper;

public class MenuDialog extends AlertDialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Passed unchanged to every MenuHelper call; the dialog never reads or checks it.
     */
    private int position;
    private MenuHelper menuHelper;

    public MenuDialog(Context context, int position, MenuHelper menuHelper) {
        super(context);
        this.mContext = context;
        this.position = position;
        this.menuHelper = menuHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, otherwise they return null
        // and the setOnClickListener calls would throw.
        setContentView(R.layout.dialog_menu);

        LinearLayout layout_open, layout_rename, layout_cut,
                layout_copy, layout_delete, layout_properties;

        layout_open = findViewById(R.id.layout_open);
        layout_rename = findViewById(R.id.layout_rename);
        layout_cut = findViewById(R.id.layout_cut);
        layout_copy = findViewById(R.id.layout_copy);
        layout_delete = findViewById(R.id.layout_delete);
        layout_properties = findViewById(R.id.layout_properties);

        layout_open.setOnClickListener(this);
        layout_rename.setOnClickListener(this);
        layout_cut.setOnClickListener(this);
        layout_copy.setOnClickListener(this);
        layout_delete.setOnClickListener(this);
        layout_properties.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Rows are told apart only by view id; a click from any other view falls to default and
        // leaves the dialog open.
        switch (v.getId()) {
            case R.id.layout_open:
                // Dismissing first closes the menu before the helper runs, so anything the helper
                // shows is not stacked on top of it.
                dismiss();
                menuHelper.open(position);
                break;
            case R.id.layout_rename:
                dismiss();
                menuHelper.rename(position);
                break;
            case R.id.layout_cut:
                dismiss();
                menuHelper.cut(position);
                break;
            case R.id.layout_copy:
                dismiss();
                menuHelper.copy(position);
                break;
            case R.id.layout_delete:
                dismiss();
                menuHelper.delete(position);
                break;
            case R.id.layout_properties:
                dismiss();
                menuHelper.properties(position);
                break;
            default:
                break;
        }
    }
}

/*
 * Two-button dialog whose buttons each dismiss it and then forward the choice to the RateHelper
 * passed at construction, so the caller decides what Rate and Later do. Listeners are attached in
 * onCreate, after setContentView has inflated the layout that holds both buttons.
 */
package com.lanvelio.file.explorer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.lanvelio.file.explorer.R;
import com.lanvelio.file.explorer.custom.TextMedium;
import com.lanvelio.file.explorer.listener.RateHelper;

/**
 * Offered when the app closes: Rate or Later, each handed to the caller.
 */
public class RateDialog extends Dialog {

    private RateHelper rateHelper;
    private TextMedium tvRate;
    private TextMedium tvLater;

    public RateDialog(Context context, RateHelper rateHelper) {
        super(context);
        this.rateHelper = rateHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
        tvRate = findViewById(R.id.tv_rate);
        tvLater = findViewById(R.id.tv_later);

        tvRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first, so the dialog is closed before the helper runs, even if the
                // helper finishes the activity.
                dismiss();
                rateHelper.rateClicked();
            }
        });

        tvLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                rateHelper.laterClicked();
            }
        });
    }
}

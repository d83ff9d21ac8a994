/*
 * Editable text field that sets the sans-serif-light typeface on itself once, right after the
 * superclass has applied the XML attributes.
 */
package com.lanvelio.file.explorer.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText in the sans-serif-light font family.
 */
public class EditTextLight extends EditText {

    public EditTextLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }
}

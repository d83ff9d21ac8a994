/*
 * Label that switches itself to the sans-serif-light typeface in its layout constructor, after the
 * superclass has applied the XML attributes.
 */
package com.lanvelio.file.explorer.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the sans-serif-light font family.
 */
public class TextLight extends TextView {

    public TextLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }
}

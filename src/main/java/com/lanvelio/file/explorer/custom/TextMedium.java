/*
 * Label that switches itself to the sans-serif-medium typeface in its layout constructor, after
 * the superclass has applied the XML attributes.
 */
package com.lanvelio.file.explorer.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the sans-serif-medium font family.
 */
public class TextMedium extends TextView {

    public TextMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }
}

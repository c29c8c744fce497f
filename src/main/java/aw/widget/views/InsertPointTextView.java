/*
 * A single styled TextView: asset typeface, text, and foreground and background colours.
 */
package aw.widget.views;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/** A text in the asset font, coloured color on color2. */
public class InsertPointTextView extends TextView {

    public InsertPointTextView(Context c, String font, String value, int color, int color2) {
        super(c);
        // Unlike EmailDetailView, font has no null fallback, so it must name an asset.
        setTypeface(Typeface.createFromAsset(c.getAssets(), font));
        setText(value);
        setTextColor(color);
        setBackgroundColor(color2);
    }
}

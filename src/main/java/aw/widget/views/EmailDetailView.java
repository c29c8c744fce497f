/*
 * Stacks one TextView per value vertically, all sharing one background, one text colour and an
 * optional asset typeface. Subclasses pass any number of rows through the protected varargs
 * constructor.
 */
package aw.widget.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Rows of text in the asset font: light on dark when useDark, else dark on light. */
public class EmailDetailView extends LinearLayout {

    public EmailDetailView(Context c, String font, String value, String value2, String value3,
            boolean useDark) {
        // useDark moves to the front so the values can be passed as varargs.
        this(c, font, useDark, value, value2, value3);
    }

    protected EmailDetailView(Context c, String font, boolean useDark, String... values) {
        super(c);
        setOrientation(VERTICAL);
        setBackgroundColor(useDark ? Color.DKGRAY : Color.WHITE);
        // A null font leaves the default typeface; otherwise each view loads the asset again.
        Typeface typeface = font == null ? null : Typeface.createFromAsset(c.getAssets(), font);
        // With no values, only the background is shown.
        for (String value : values) {
            TextView row = new TextView(c);
            row.setTypeface(typeface);
            row.setTextColor(useDark ? Color.WHITE : Color.BLACK);
            row.setText(value);
            addView(row);
        }
    }
}

/*
 * Lays an icon beside an EmailDetailView that holds the four text values.
 */
package aw.widget.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** The icon resource value4 beside four rows of text. */
public class EmailDetailIconView extends LinearLayout {

    public EmailDetailIconView(Context c, String font, String value, String value2, String value3,
            int value4, String value5, boolean useDark) {
        // LinearLayout is horizontal by default, so the icon sits to the left of the text.
        super(c);
        ImageView icon = new ImageView(c);
        icon.setImageResource(value4);
        addView(icon);
        // value4 is the icon, so the rows are value, value2, value3 and value5.
        addView(new EmailDetailView(c, font, useDark, value, value2, value3, value5));
    }
}

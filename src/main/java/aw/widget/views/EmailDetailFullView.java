/*
 * Five text rows, value to value5 from top to bottom, built through the shared constructor of
 * EmailDetailView.
 */
package aw.widget.views;

import android.content.Context;

/** Five rows of text. */
public class EmailDetailFullView extends EmailDetailView {

    public EmailDetailFullView(Context c, String font, String value, String value2, String value3,
            String value4, String value5, boolean useDark) {
        super(c, font, useDark, value, value2, value3, value4, value5);
    }
}

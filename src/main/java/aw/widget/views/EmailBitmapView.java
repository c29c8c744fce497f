/*
 * Shows a bitmap above an optional single text row, reusing the rows and background of
 * EmailDetailView.
 */
package aw.widget.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/** The bitmap, with its label below unless the label is "none". */
public class EmailBitmapView extends EmailDetailView {

    public EmailBitmapView(Context c, Bitmap bitmap, String label, boolean useDark) {
        // Passes no font, so the row uses the default typeface.
        super(c, null, useDark, "none".equals(label) ? new String[0] : new String[] {label});
        ImageView image = new ImageView(c);
        image.setImageBitmap(bitmap);
        // Index 0 puts the image before the label row.
        addView(image, 0);
    }
}

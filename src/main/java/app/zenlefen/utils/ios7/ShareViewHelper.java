/*
 * Static helpers that build one custom view and append it to a LinearLayout looked up by id inside
 * the given parent view v. The insert-point text goes into llInsertPoint, and every email variant
 * goes into llSendEmail, all drawn with the "roboto_thin.ttf" font name. Each call adds one more
 * child, so calling a helper twice shows two copies. The parent must contain the target id;
 * otherwise findViewById returns null and addView throws a NullPointerException.
 */
package app.zenlefen.utils.ios7;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import aw.zenlefen.ios7.R;
import aw.widget.views.EmailBitmapView;
import aw.widget.views.EmailDetailFullView;
import aw.widget.views.EmailDetailIconView;
import aw.widget.views.EmailDetailView;
import aw.widget.views.InsertPointTextView;

public class ShareViewHelper {

    public static void addInsertPointText(Context c, View v, String value, int color,
            int color2) {

        View view = new InsertPointTextView(c, "roboto_thin.ttf", value, color, color2);

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.llInsertPoint);
        layout.addView(view);
    }

    public static void addEmailBitmap(Context c, View v, Bitmap ico, boolean useDark) {

        // The string "none" is passed along with the bitmap and the dark flag.
        EmailBitmapView view = new EmailBitmapView(c, ico, "none", useDark);

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.llSendEmail);
        layout.addView(view);
    }

    public static void addEmailDetailWithIcon(Context c, View v, String value, String value2,
            String value3, int value4, String value5, boolean useDark) {

        // value4 is the only int argument and is passed in fifth place, in the same order as given
        // here.
        View view = new EmailDetailIconView(c, "roboto_thin.ttf", value, value2, value3,
                value4, value5, useDark);

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.llSendEmail);
        layout.addView(view);
    }

    public static void addEmailDetailFull(Context c, View v, String value, String value2,
            String value3, String value4, String value5, boolean useDark) {

        View view = new EmailDetailFullView(c, "roboto_thin.ttf", value, value2, value3,
                value4, value5, useDark);

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.llSendEmail);
        layout.addView(view);
    }

    public static void addEmailDetail(Context c, View v, String value, String value2,
            String value3, boolean useDark) {

        // This is the short variant with three text values; the Full and Icon variants add more
        // fields but append to the same llSendEmail container.
        View view = new EmailDetailView(c, "roboto_thin.ttf", value, value2, value3, useDark);

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.llSendEmail);
        layout.addView(view);
    }
}

/*
 * Runs the app end to end and reports what it shows on standard output and in PNG files instead of
 * asserting anything, so it fails only if a step throws. The Host is created first, then the
 * activity is built and host.run() is called before the window is saved. After that, widget 1 is
 * bound and updated, and its views are printed and saved the same way.
 */
package app.zenlefen.utils.ios7;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric as a user does: launches MainActivity, puts one widget of the
 * app on the home screen, and prints what it shows; saves target/start.png and target/widget.png.
 * Not part of the test run: mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.run();
        save(activity.getWindow().getDecorView(), 480, 800, "target/start.png");

        // false binds it as a home-screen widget, as in WidgetsTest, and the update is what gives
        // getViewFor something to return.
        host.bind(1, false);
        host.update(1);
        View widget = host.widgets.getViewFor(1);
        System.out.println("The widget shows:");
        print(widget);
        save(widget, 160, 200, "target/widget.png");
    }

    /**
     * Walks the tree depth first and prints only text views and image views that hold a
     * BitmapDrawable. Other leaves, such as an image with a colour or vector drawable, print
     * nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  text \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView
                && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
            System.out.println("  image " + bitmap.getWidth() + "x" + bitmap.getHeight());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View view, int width, int height, String path) throws Exception {
        // A view never attached to a window has no size, so it is measured and laid out at exactly
        // width by height. Without this, draw() would paint into an empty area.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must already exist, as it does
        // under Maven, or FileOutputStream throws.
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Saved " + path);
    }
}

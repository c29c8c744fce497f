/*
 * Checks two view helpers under Robolectric: the ShareViewHelper calls that add rows to the share
 * layout, and WidgetHelper.showMapLocation, which sets up an osmdroid MapView. Each test builds
 * its views against the activity made in setUp, calls the helper, then reads the result back from
 * the view tree. texts() walks that tree depth first, collecting every TextView's text in order
 * and passing the colour of the last one out through a one-element array.
 */
package app.zenlefen.utils.ios7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import aw.zenlefen.ios7.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.TilesOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShareAndMapTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The Host instance is discarded, so only the side effects of constructing it matter, and
        // it has to exist before the activity is built.
        new Host();
        // setup() takes the activity through create, start and resume, so its layout inflater and
        // theme are ready for the tests.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The texts under view, and the colour of the last. */
    private static List<String> texts(View view, int[] color) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
            // color is an out-parameter: each TextView overwrites color[0], so it ends as the
            // colour of the last TextView in depth-first order. Views that are neither a TextView
            // nor a ViewGroup, such as an ImageView, add nothing and leave it unchanged.
            color[0] = ((TextView) view).getCurrentTextColor();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), color));
            }
        }
        return texts;
    }

    @Test
    public void shareRowsGoToTheirContainers() {
        View share = activity.getLayoutInflater().inflate(R.layout.share, null);
        LinearLayout insert = (LinearLayout) share.findViewById(R.id.llInsertPoint);
        LinearLayout email = (LinearLayout) share.findViewById(R.id.llSendEmail);
        // The bitmap's size is never checked; the test only needs the same instance to turn up in
        // the email row's ImageView.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        int[] color = new int[1];

        ShareViewHelper.addInsertPointText(activity, share, "Here", Color.RED, Color.BLACK);
        assertEquals("[Here]", texts(insert.getChildAt(0), color).toString());
        assertEquals(Color.RED, color[0]);

        ShareViewHelper.addEmailBitmap(activity, share, bitmap, true);
        ShareViewHelper.addEmailDetailWithIcon(activity, share, "a", "b", "c",
                R.drawable.coolpinsml, "e", false);
        ShareViewHelper.addEmailDetailFull(activity, share, "1", "2", "3", "4", "5", true);
        ShareViewHelper.addEmailDetail(activity, share, "x", "y", "z", false);
        // Only the insert-point call touches llInsertPoint. The four email calls each add one row
        // to llSendEmail in call order, and the getChildAt indices below depend on that order.
        assertEquals(1, insert.getChildCount());
        assertEquals(4, email.getChildCount());

        ImageView image = (ImageView) ((ViewGroup) email.getChildAt(0)).getChildAt(0);
        assertSame(bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        // The bitmap row holds no TextView, so the list is empty and color[0] keeps the red from
        // the insert row.
        assertEquals("[]", texts(email.getChildAt(0), color).toString());
        assertEquals("[a, b, c, e]", texts(email.getChildAt(1), color).toString());
        // The icon row, added with false, ends in black text, and the full row, added with true,
        // ends in white.
        assertEquals(Color.BLACK, color[0]);
        assertEquals("[1, 2, 3, 4, 5]", texts(email.getChildAt(2), color).toString());
        assertEquals(Color.WHITE, color[0]);
        assertEquals("[x, y, z]", texts(email.getChildAt(3), color).toString());
    }

    @Test
    public void mapShowsTheLocationWithOneMarker() {
        MapView map = new MapView(activity, 256);
        // Robolectric's ZoomButtonsController makes no zoom controls for the map to enable.
        ReflectionHelpers.setField(ReflectionHelpers.getField(map, "mZoomController"),
                "mControls", new ZoomControls(activity));
        // The centre is later compared with this point to within 0.01 degrees, not exactly.
        GeoPoint point = new GeoPoint(51.5, -0.12);
        WidgetHelper.showMapLocation(activity, map, point);

        assertEquals(11, map.getZoomLevel());
        assertEquals(51.5, map.getMapCenter().getLatitude(), 0.01);
        assertEquals(-0.12, map.getMapCenter().getLongitude(), 0.01);
        // There must be exactly two overlays, the tile layer first and a single marker overlay
        // after it, so any extra overlay fails here.
        assertEquals(2, map.getOverlays().size());
        assertTrue(map.getOverlays().get(0) instanceof TilesOverlay);
        @SuppressWarnings("unchecked")
        ItemizedIconOverlay<OverlayItem> markers =
                (ItemizedIconOverlay<OverlayItem>) map.getOverlays().get(1);
        assertEquals(1, markers.size());
        assertEquals("Location", markers.getItem(0).getTitle());
        // assertSame shows that the marker holds the caller's GeoPoint instance itself, not an
        // equal copy.
        assertSame(point, markers.getItem(0).getPoint());
    }
}

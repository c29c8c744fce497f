/*
 * Draws canvas elements into bitmaps and checks their text and whether anything was painted. setUp
 * creates AwesomeService, pins the static AwesomeService.scale to 1 and clears the static weather
 * cache. The weather fixture has two forecast days, Mon and Tue. ForecastElement takes no weather
 * object, so what it shows depends on the cache and the myLoc preference.
 */
package aw.canvas.elements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;

import app.zenlefen.utils.ios7.AwesomeService;
import aw.widget.weather.WeatherCache;
import aw.widget.weather.WeatherData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ElementsTest {
    private Context context;
    private WeatherData weather;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Robolectric.buildService(AwesomeService.class).create();
        AwesomeService.scale = 1;
        WeatherCache.byLocation.clear();
        weather = new WeatherData(new JSONObject("{\"condition\":\"Sunny\",\"temperature\":21,"
                + "\"forecast\":[{\"day\":\"Mon\",\"condition\":\"Sunny\",\"high\":23,\"low\":12},"
                + "{\"day\":\"Tue\",\"condition\":\"Rain\",\"high\":18,\"low\":9}]}"));
    }

    private static JSONObject item(String json) throws Exception {
        return new JSONObject(json);
    }

    /**
     * A new ARGB_8888 bitmap starts fully transparent (0), so any non-zero pixel means the element
     * painted something.
     */
    private static boolean drawsAnything(CanvasElement element) {
        Bitmap bitmap = Bitmap.createBitmap(80, 100, Bitmap.Config.ARGB_8888);
        element.draw(new Canvas(bitmap));
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 100; y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void weatherElementsShowWeatherAndNothingWithout() throws Exception {
        JSONObject at = item("{\"x\":5,\"y\":50,\"size\":12}");
        CanvasElement[] elements = {new Type110Element(context, at, 4, weather),
                new Type112Element(context, at, 4, weather),
                new Type113Element(context, at, 4, weather),
                new ForecastElement(context, at, 4, 1)};
        // This ForecastElement is empty only because the cache was cleared in setUp and myLoc is
        // not yet set.
        CanvasElement[] empty = {new Type110Element(context, at, 4, null),
                new Type112Element(context, at, 4, null),
                new Type113Element(context, at, 4, null),
                new ForecastElement(context, at, 4, 1)};
        for (CanvasElement element : empty) {
            assertNull(element.getText());
            assertTrue(!drawsAnything(element));
        }

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("myLoc", "london").commit();
        WeatherCache.byLocation.put("london", weather);
        // Expected texts: the current temperature, the condition, the first day's high and low,
        // and, for ForecastElement with index 1, the second day, Tue.
        String[] texts = {"21\u00B0", "Sunny", "23\u00B0/12\u00B0", "Tue 18\u00B0/9\u00B0"};
        for (int i = 0; i < elements.length; i++) {
            assertEquals(texts[i], elements[i].getText());
            assertTrue(drawsAnything(elements[i]));
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("tempU", true).commit();
        // The same element now reads 69, so the unit is taken from tempU each time the text is
        // read: 21 °C is 69.8 °F with the fraction dropped.
        assertEquals("69\u00B0", elements[0].getText());
    }

    @Test
    public void stateCircleTakesColourOfItsState() throws Exception {
        JSONObject circle = item("{\"x\":20,\"y\":20,\"size\":10,\"key\":\"wifiOn\","
                + "\"colors\":[\"#808080\",\"#FFC107\",\"#4CAF50\"]}");
        // States 0 to 2 pick their own colour, and state 5, past the end of the list, gets the
        // last one. Pixel (20, 20) is the circle's centre.
        int[][] cases = {{0, 0xFF808080}, {1, 0xFFFFC107}, {2, 0xFF4CAF50}, {5, 0xFF4CAF50}};
        for (int[] c : cases) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putInt("wifiOn", c[0]).commit();
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            new Type103Element(context, circle, 1).draw(new Canvas(bitmap));
            assertEquals("state " + c[0], c[1], bitmap.getPixel(20, 20));
        }
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // With no key and no colors, the circle is drawn in 0xFF808080, the same grey as state 0
        // above.
        new Type103Element(context, item("{\"x\":20,\"y\":20,\"size\":10}"), 1)
                .draw(new Canvas(bitmap));
        assertEquals(0xFF808080, bitmap.getPixel(20, 20));
    }
}

/*
 * Fixed values shared across the app: the assets folder of widget layouts and the fallback weather
 * server.
 */
package app.zenlefen.utils.ios7;

public class AppConstants {
    /** Assets folder of the widget layout files. */
    public static final String dataDir = "widgets";

    /** Weather server, used unless the default prefs hold a string "weatherUrl". */
    public static final String weatherUrl = "http://localhost:8088/weather/";
}

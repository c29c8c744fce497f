package app.zenlefen.utils.ios7;

/** Screen on and off, which AwesomeReceiver handles. */
public class ScreenReceiver extends AwesomeReceiver {
}

// Stand-in for the Metaps SDK's reward listener.
package net.metaps.sdk;

public interface g {
    /** A reward of points for the offer. */
    boolean a(int points, f offer);

    /** A reward that failed. */
    boolean a(f offer);
}

/*
 * Converts a time limit given as hours and minutes into int milliseconds, e.g. 1 h 30 min gives
 * (60 + 30) × 60000 = 5,400,000; defaultLimit simply returns computeTime's result.
 */
package launcher.mi.kidzone.util;

/**
 * Time arithmetic of the kid zone: limits are kept in milliseconds.
 */
public final class TimeLimitHelper {

    /** The milliseconds of the given hours and minutes. */
    public static int computeTime(int hours, int minutes) {
        return (hours * 60 + minutes) * 60000;
    }

    /**
     * The default limit that the readers of config_time give as hours and minutes; it is the same
     * value as computeTime, so that every reader starts from the same limit.
     */
    public static int defaultLimit(int hours, int minutes) {
        return computeTime(hours, minutes);
    }
}

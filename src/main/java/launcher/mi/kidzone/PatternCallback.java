/*
 * Receives the result of a pattern check: either a wrong pattern or a successful unlock.
 */
package launcher.mi.kidzone;

public interface PatternCallback {

    void onWrongPattern();

    void onUnlocked();
}

/*
 * Stand-in for the date and time wheel library the app was built with, which no registry serves:
 * the listener that DateTimeWheel tells of each change.
 */
package kankan.wheel.widget;

public interface a_2 {
    /** Called with the wheel's new time in ms. */
    void a(long current);
}

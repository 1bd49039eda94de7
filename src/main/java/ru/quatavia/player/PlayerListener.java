/*
 * Callbacks for a track change to a new URL, a pause, and playback position updates and resets.
 */
package ru.quatavia.player;

public interface PlayerListener {
	public void onTrackChanged(String newUrl);
	public void onPaused();
	public void onPositionChanged();
	public void onPositionReset();
}

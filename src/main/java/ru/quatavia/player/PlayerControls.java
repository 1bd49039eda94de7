package ru.quatavia.player;

/**
 * Playback events for the service; sendItem accepts any item, such as a song.
 */
public interface PlayerControls {
	public boolean sendItem(Object item);
	public void showTrackInfo();
	public void onPlayed();
	public void onPaused();
}

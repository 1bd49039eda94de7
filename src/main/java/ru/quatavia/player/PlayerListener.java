package ru.quatavia.player;

/**
 * Callbacks for playback events; onTrackChanged receives the new track URL.
 */
public interface PlayerListener {
	public void onTrackChanged(String newUrl);
	public void onPlay();
	public void onPositionChanged();
	public void onError();
}

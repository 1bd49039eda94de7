package ru.quatavia.player;

/**
 * Playback commands; canPlay accepts any item, such as a song.
 */
public interface PlayerControls {
	public boolean canPlay(Object item);
	public void play();
	public void pause();
	public void stop();
}

package ru.quatavia.stations;

/**
 * The title is kept in its own field, and isStreaming always returns true.
 */
public class SeparatorRadioStation extends RadioStation {

	private String title2;
	
	@Override
    public void setTitle(String title) {
        title2 = title;
    }
	
	@Override
    public boolean isStreaming() {
        return true;
    }
	
	@Override
    public String getTitle() {
        return title2;
    }
}

/*
 * A list-row station whose title lives in its own label field; isStreaming always reports true.
 */
package ru.quatavia.stations;

public class SeparatorRadioStation extends RadioStation {

	private String label;
	
	@Override
    public void setTitle(String title) {
        label = title;
    }
	
	@Override
    public boolean isStreaming() {
        return true;
    }
	
	@Override
    public String getTitle() {
        return label;
    }
}

package ru.vellavio.adwired;

public interface LoadListener2 {
	void onLoaded(AdBanner ad);
}

/*
 * Single-method callback interface whose onLoaded method receives an AdBanner.
 */
package ru.vellavio.adwired;

public interface PageLoadListener {
	void onLoaded(AdBanner ad);
}

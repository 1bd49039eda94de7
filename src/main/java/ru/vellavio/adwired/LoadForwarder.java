/*
 * Adapts PageLoadListener so a finished ad load makes the host LoadHandler's banner show itself;
 * the loaded ad itself is not used.
 */
package ru.vellavio.adwired;

class LoadForwarder implements PageLoadListener {
    final LoadHandler host;

    LoadForwarder(LoadHandler loadHandler) {
        host = loadHandler;
    }

    @Override
    public void onLoaded(AdBanner ad) {
        host.banner.show();
    }
}

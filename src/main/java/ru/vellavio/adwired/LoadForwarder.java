package ru.vellavio.adwired;

class LoadForwarder implements LoadListener2 {
    final LoadHandler host;

    LoadForwarder(LoadHandler loadHandler) {
        host = loadHandler;
    }

    @Override
    public void onLoaded(AdBanner ad) {
        host.banner.show();
    }
}

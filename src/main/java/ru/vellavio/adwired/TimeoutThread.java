/*
 * Waits a number of seconds off the main thread, then sends message 0 to the given handler.
 */
package ru.vellavio.adwired;

import android.os.Handler;

class TimeoutThread extends Thread {
    final BannerView banner;
    private Handler handler;
    private int seconds;

    public TimeoutThread(BannerView banner, Handler handler , int seconds) {
        super();
        this.banner = banner;
        this.handler = handler;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        try {
            // Runs seconds+1 times: 3 gives about 4 seconds, 0 gives one second, and a negative
            // value sends at once.
            for (int i=0; i<=seconds; i++) {
                sleep(1000);
            }
            handler.sendEmptyMessage(0);

        } catch (Exception e) {

        }
    }
}

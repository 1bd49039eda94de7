/*
 * Full-screen banner splash shown before the dashboard. onCreate starts login when credentials are
 * stored, hooks three listeners to the banner view and schedules FinishTimerTask for 3000 ms. The
 * first of the no-banner event, the end-of-banner event or the timer to find finished false opens
 * the dashboard and finishes the activity. onResume sets banner section '0', and onDestroy cancels
 * the timer.
 */
package ru.quatavia;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import ru.vellavio.adwired.BannerView;
import ru.quatavia.mediator.Navigator;
import ru.quatavia.mediator.NavigatorActivity;
import ru.quatavia.settings.AuthManager;
import ru.quatavia.utils.AppUtils;

public class FullScreenBanerActivity extends NavigatorActivity {

	BannerView banner;
	ImageView logo;
	/**
	 * Set by whichever path closes the splash, including a back press; the timer task and the
	 * listeners read it before acting.
	 */
	boolean finished;
	Timer timer;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		if (AuthManager.getInstance().hasCredentials()) {
			AuthManager.getInstance().startLogin();
		}

		Log.d("onCreate", "FullScreenBanerActivity");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppUtils.forcePortraitIfSmall(this);
		setContentView(R.layout.baner);

		banner = (BannerView) findViewById(R.id.baner_full);
		logo = (ImageView) findViewById(R.id.logo);

		Navigator mediator = getNavigator();
		banner.setOnNoBannerListener(new NoBannerListener(this, mediator));
		banner.setOnStartBannerListener(new StartBannerListener(this));
		banner.setOnStopBannerListener(new StopBannerListener(this, mediator));

		TimerTask finishTask = new FinishTimerTask(this, mediator);
		timer = new Timer();
		// java.util.Timer runs the task on its own thread after 3 seconds, as a fallback when no
		// banner event closes the splash first.
		timer.schedule(finishTask, 3000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		banner.setSection('0');
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Once back finishes the splash, neither the timer nor a banner event opens the dashboard.
		if (isFinishing()) {
			finished = true;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling drops the pending task, so it cannot open the dashboard after the activity is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}

}

/*
 * Base activity for screens that share the options menu, a progress dialog, song sharing and
 * control of PlayerService. The receiver is registered in onResume and unregistered in onPause. On
 * resume the activity sends a broadcast when the player service is running. Otherwise it resets
 * the player button and passes null to onResultObject. onPlayerResult animates the player button
 * for status 3 and stops the animation for any other status.
 */
package ru.quatavia.ui;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import ru.quatavia.R;
import ru.quatavia.StatisticsSender;
import ru.quatavia.db.StationsTable;
import ru.quatavia.db.TableNamesTable;
import ru.quatavia.mediator.NavigatorActivity;
import ru.quatavia.player.PlayerService;
import ru.quatavia.songs.Song;
import ru.quatavia.utils.AppUtils;

abstract public class AbstractActivity extends NavigatorActivity implements DialogInterface.OnCancelListener {

	/**
	 * Set in onCreate, so it is null until super.onCreate has run.
	 */
	public ContentResolver resolver;
	/**
	 * Non-null only while a dialog opened by showProgress is showing; onComplete dismisses it and
	 * clears the field.
	 */
	protected ProgressDialog progressDialog;
	/**
	 * Set when the user cancels the progress dialog; showProgress and onResume clear it again.
	 */
	protected boolean cancelled;	
	protected AnimationDrawable playerAnimation;
	protected ImageButton playerButton;
	/**
	 * A null item means it has not been added yet, which onCreateOptionsMenu and onMenuOpened
	 * check.
	 */
	protected MenuItem optionsItem, aboutItem, exitItem;

	/**
	 * Registered in onResume and unregistered in onPause; the two calls must stay paired, because
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	private final BroadcastReceiver statusReceiver = new IntentReceiver(this);

	public static Intent createShareIntent(Context context, String subject, String text,
			String title) {
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_TEXT, text);
		share.putExtra(Intent.EXTRA_SUBJECT, subject);
		share.setType("text/*");
		return Intent.createChooser(share, title);
	}

	/**
	 * Hook for subclasses. It gets the object from a player result, or null on resume when no
	 * player service is running.
	 */
	protected void onResultObject(Object object) {
	}

	public void shareSong(Song song) {
		String groupName = song.getGroupName();
		String songName = song.getSongName();
		String subject = getString(R.string.share_subject, groupName, songName);
		// The id is turned into a string so that a leading minus can become 0; for example, -1234
		// is shared as 01234.
		String contentId = song.getContentId() + "";
		if (contentId.charAt(0) == '-') {
			contentId = "0" + contentId.substring(1);
		}
		String onAir = "";
		// The live prefix appears only for songs that start today. Otherwise it is empty.
		if (song.startsToday()) {
			int stationId = song.getStationId();
			String stationName = "";
			// Station id 0 skips the lookup and leaves the name empty.
			if (stationId != 0) {
				stationName = StationsTable.getStation(resolver, "stations", stationId).getTitle();
			}
			onAir = getString(R.string.share_body_live, stationName,
					AppUtils.formatTime(song.getStartAt()));
		}
		// onAir fills the first placeholder of share_body and is empty for songs that do not start
		// today.
		String body = getString(R.string.share_body, onAir, groupName, songName, contentId);
		startActivity(createShareIntent(this, subject, body, getString(R.string.share_dialog_title)));
	}

	/* Intents */

	private void handleResult(Intent intent) {
		// A missing code gives -1, which matches no case; code 2 is the only one handled.
		int result = intent.getIntExtra("ru.quatavia.RESULT_CODE", -1);
		switch (result) {
		case 2:
			onPlayerResult(intent);
			return;
		}
	}

	/* Utils */

	private boolean isPlayerServiceRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Checks every running service for PlayerService by class name; Integer.MAX_VALUE sets no
		// limit on how many are listed.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("ru.quatavia.player.PlayerService".equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public void showProgress(String message) {
		cancelled = false;
		// The dialog is indeterminate and cancelable, with this activity as its cancel listener,
		// so a back press goes to onCancel.
		progressDialog = ProgressDialog.show(this, "", message, true, true, this);
	}

	/* Events */

	public void onComplete() {
		// Does nothing when no dialog is showing, so it may be called more than once for a single
		// load.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void startPlayer(Object item) {
		startPlayerService(item);
	}

	protected void onPlayerResult(Intent intent) {
		// A missing status defaults to 4, which stops the animation like every value other than 3.
		int status = intent.getIntExtra("ru.quatavia.RESULT_STATUS", 4);
		Parcelable object = intent.getParcelableExtra("ru.quatavia.RESULT_OBJECT");
		// The result object goes to onResultObject before the animation changes, whatever the
		// status.
		onResultObject(object);
		if (status == 3) {
			startPlayerAnimation();
			return;
		}
		stopPlayerAnimation();
	}

	/* Player */

	protected String startPlayerService(Object o) {
		Intent intent = new Intent(this, PlayerService.class);
		// A non-null item must be Parcelable or the cast throws before the service starts; a null
		// item starts the service with no extra.
		if (o != null) {
			intent.putExtra("ru.quatavia.RESULT_OBJECT", (Parcelable) o);
		}
		startService(intent);
		return null;
	}

	/**
	 * Must run after setContentView, since it looks up views. playerButton is used later by the
	 * animation methods, including the one called from onResume.
	 */
	protected void initPlayerButton() {
		ImageView logo = (ImageView) findViewById(R.id.actionbar_logo);
		logo.setOnClickListener(new OpenDashboardClickListener(this));
		playerButton = (ImageButton) findViewById(R.id.btn_player);
		playerButton.setOnClickListener(new OpenPlayerClickListener(this));
		playerButton.setOnTouchListener(new PlayerTouchListener(this));
	}

	private void startPlayerAnimation() {
		// The background is read back as an AnimationDrawable, so the animation resource must be
		// an animation list or the cast throws.
		playerButton.setBackgroundResource(R.anim.anim_player);
		playerAnimation = (AnimationDrawable) playerButton.getBackground();
		playerAnimation.start();
	}

	private void stopPlayerAnimation() {
		// The reference is dropped only when the animation was running, while the static icon is
		// put back in every case.
		if (playerAnimation != null && playerAnimation.isRunning()) {
			playerAnimation.stop();
			playerAnimation = null;
		}
		playerButton.setBackgroundResource(R.drawable.actionbar_icon_player);
	}

	public void stopPlayer() {
		stopPlayerService();
	}

	protected void stopPlayerService() {
		Intent intent = new Intent(this, PlayerService.class);
		stopService(intent);
	}

	private void sendPlayerBroadcast() {
		Intent intent = new Intent();
		intent.putExtra("ru.quatavia.RESULT_CODE", 1);
		// Setting the package keeps the broadcast inside this app.
		intent.setPackage("ru.quatavia");
		intent.setAction("ru.quatavia.PLAYER_BROADCAST");
		sendBroadcast(intent);
	}

	/* Interfaces */

	@Override
	public void onCancel(DialogInterface dialog) {
		// The flag is set before the dialog closes, so responses that
		// AbstractNetActivity.handleResponse receives later are dropped.
		cancelled = true;
		onComplete();
	}

	/* Activity */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which subclasses call after this
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppUtils.forcePortraitIfSmall(this);
		resolver = getContentResolver();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Each item is added only while its field is null, so calling this again does not add
		// duplicates.
		if (optionsItem == null) {
			optionsItem = menu.add(0, 1, 1, R.string.options);
			optionsItem.setIcon(android.R.drawable.ic_menu_preferences);
		}
		if (aboutItem == null) {
			aboutItem = menu.add(0, 2, 2, R.string.about_app);
			aboutItem.setIcon(android.R.drawable.ic_menu_info_details);
		}
		if (exitItem == null) {
			exitItem = menu.add(0, 3, 3, R.string.exit_app);
			exitItem.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		}
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Builds the items when onCreateOptionsMenu has not run yet.
		if (aboutItem == null) {
			onCreateOptionsMenu(menu);
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Ids 1 to 3 match the items added in onCreateOptionsMenu; any other id returns false.
		switch (item.getItemId()) {
		case 1:
			getNavigator().openSettings(0);
			result = true;
			break;
		case 2:
			getNavigator().openAbout();
			result = true;
			break;
		case 3:
			// Exit stops the player service and moves the task to the background instead of
			// finishing the activity.
			stopPlayer();
			moveTaskToBack(true);
			result = true;
			break;
		}
		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Any open progress dialog is closed before the screen leaves.
		onComplete();
		unregisterReceiver(statusReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		registerReceiver(statusReceiver, new IntentFilter("ru.quatavia.PLAYER_STATUS_BROADCAST"));
		cancelled = false;
		StatisticsSender.getInstance(this).sendStatistics();
		TableNamesTable.setResolver(getContentResolver());
		// With the service running, the status broadcast brings back its state. Without it,
		// stopPlayerAnimation uses playerButton, so subclasses must call initPlayerButton in
		// onCreate.
		if (isPlayerServiceRunning()) {
			sendPlayerBroadcast();
		} else {
			stopPlayerAnimation();
			onResultObject(null);
		}
	}
}

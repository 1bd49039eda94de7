/*
 * Shows and controls the current playback item of the PlaybackController singleton, which is a
 * radio station, a song or an aired program, each with its own header, actions and seek bar setup.
 * onCreate binds the views. onResume picks a layout through showItem, may start playback, binds to
 * PlayerService and registers the activity as callback and UI listener, and onPause undoes all of
 * this. Commands reach the service through a Messenger, and its replies return to
 * UiMessageHandler. The seek bar converts progress to milliseconds through timeScale and reads and
 * writes the static position, duration, stream start and radio mode fields of PlaybackController.
 */
package ru.quatavia.player;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.spoledge.aacplayer.PlayerCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import ru.quatavia.DensityTables;
import ru.quatavia.MoscowFMApplication;
import ru.quatavia.R;
import ru.quatavia.db.CollectionDao;
import ru.quatavia.db.StationsTable;
import ru.quatavia.download.ResponseCallback;
import ru.quatavia.download.TaskExecutor;
import ru.quatavia.programs.Air;
import ru.quatavia.programs.Program;
import ru.quatavia.songs.Song;
import ru.quatavia.stations.RadioStation;
import ru.quatavia.stations.RadioStationIconLoader;
import ru.quatavia.ui.AbstractActivity;
import ru.quatavia.utils.AppUtils;

public class PlayerActivity extends AbstractActivity implements
		SeekBar.OnSeekBarChangeListener, PlayerCallback, ResponseCallback,
		PlayerListener {

	/**
	 * Progress value set when a station is shown, which parks the hidden, disabled seek bar at its
	 * end.
	 */
	private static final int SEEK_MAX = 100;
	/**
	 * Posted and re-posted only through scheduleTicker, and removed in onPause.
	 */
	Runnable progressTicker = new PlayingInfoUpdater(this);

	ImageView infoIconView;
	private TextView categoryView;
	private TextView subtitleView;
	private View infoView;
	private TextView albumView;

	ImageView iconView;
	TextView titleText;
	TextView subtitleText;

	protected ImageView animImage;
	protected AnimationDrawable animationDrawable;

	TextView efirText;

	private final Handler uiHandler = new Handler();

	private String onAirPrefix;
	private String onlinePrefix;

	/**
	 * The user's requested state; togglePlayback flips it and updatePlayButton resyncs it from the
	 * controller state.
	 */
	private boolean paused;

	/**
	 * Consumed once in onResume; it comes from the intent extra or the saved state, and the saved
	 * state always holds false.
	 */
	boolean startPlayer;
	SeekBar seekBar;

	ImageButton playButton;
	LinearLayout programActions;
	LinearLayout radioActions;
	LinearLayout songActions;

	LinearLayout seekBarLayout;

	/**
	 * Seconds of stream per seek bar step, set by showAir and showSong and used to turn progress
	 * back into milliseconds.
	 */
	float timeScale;

	PlaybackController playback;

	final Handler handler = new Handler();
	/**
	 * Id of the last program or song passed to a track method, used to decide whether the info
	 * icon is reset to its placeholder.
	 */
	private int currentId;

	private final ServiceConnection serviceConnection = new PlayerServiceConnection(
			this);

	TextView endTimeView;

	TextView startTimeView;

	/**
	 * Stays null until the service connection supplies it, and sendMessage drops messages while it
	 * is null.
	 */
	Messenger serviceMessenger = null;

	ResponseCallback responseCallback = new CoverUrlCallback(this);
	final Messenger replyMessenger = new Messenger(new UiMessageHandler(this));
	/**
	 * Set as soon as bindService is called, not when the connection arrives, so unbindFromService
	 * relies on it rather than on serviceMessenger.
	 */
	boolean serviceBound;

	/**
	 * Chooses the pattern by length, treating the millisecond count as an instant from the
	 * formatter's epoch. 3,600,000 or more uses H:mm:ss, 600,000 or more uses mm:ss (600,000 gives
	 * 10:00), and anything shorter uses m:ss (65,000 gives 1:05).
	 */
	private static String formatDuration(long duration) {

		Date date = new Date(duration);
		SimpleDateFormat format = AppUtils.createUtcFormat();
		if (duration >= 3600000) {
			format.applyPattern("H:mm:ss");
		} else if (duration >= 10 * 60000) {
			format.applyPattern("mm:ss");
		} else {
			format.applyPattern("m:ss");
		}

		return format.format(date);
	}

	/**
	 * Rewinds the controller and recomputes the position before sending, so the service gets the
	 * command after position and the service start in buildUrl have been refreshed. The URL
	 * returned by computePosition is not used here.
	 */
	private void sendCommand(int command) {
		playback.rewind();
		computePosition();

		sendMessage(command, null);
	}

	void setInfoTexts(CharSequence title, CharSequence subtitle) {
		setInfo(title, subtitle, null);
	}

	/**
	 * Hides the whole info block only when both title and subtitle are null. In collection mode
	 * the album line shows the collection title whatever album is passed. Otherwise an album
	 * shorter than two characters leaves the line INVISIBLE, which keeps its layout space, unlike
	 * GONE.
	 */
	final void setInfo(CharSequence title, CharSequence subtitle,
			CharSequence album) {
		if (title == null && subtitle == null) {
			infoView.setVisibility(View.GONE);
		} else {
			infoView.setVisibility(View.VISIBLE);
			categoryView.setText(title);
			subtitleView.setText(subtitle);
			if (playback.isCollection()) {
				albumView.setText(getString(R.string.collection_template,
						playback.getCollectionTitle()));
				albumView.setVisibility(View.VISIBLE);
			} else if (album != null && album.length() >= 2) {
				albumView.setVisibility(View.VISIBLE);
				albumView
						.setText(getString(R.string.album_template, album));
			} else {
				albumView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The program is looked up in chartprograms by the air's program id, and its station supplies
	 * the header. An unknown station falls back to the archive label with the placeholder icon.
	 */
	private void showAir(final Air air) {
		songActions.setVisibility(View.GONE);
		seekBarLayout.setVisibility(View.GONE);

		radioActions.setVisibility(View.GONE);

		programActions.setVisibility(View.VISIBLE);
		startTimeView.setVisibility(View.VISIBLE);
		endTimeView.setVisibility(View.VISIBLE);
		seekBar.setEnabled(true);
		seekBar.setThumb(getResources().getDrawable(R.drawable.player_seek_thumb));
		seekBarLayout.setVisibility(View.VISIBLE);

		Program program = CollectionDao.find(resolver,
				"chartprograms", air.getProgramId());
		int stationId = program.getStationId();
		// Seconds per step uses integer division before the float store. A duration of 3,600,000
		// ms gives 3600 s and a scale of 36, so the max is 100 steps. 250,000 ms gives 250/100 =
		// 2, so the max is 125. Anything under 100 s gives 0, which becomes 1, so 50 s gives a max
		// of 50.
		int stationDuration = PlaybackController.duration / 1000;
		// the seek bar moves in steps of at least one second
		timeScale = stationDuration / 100;
		timeScale = timeScale == 0.0F ? 1.0F : timeScale;
		Bitmap bmp = RadioStation.loadLogo(this, stationId);
		Log.d("ICON", "stationId=" + stationId + " icon=" + (bmp != null));
		if (bmp != null) {
			iconView.setImageBitmap(bmp);
		} else {
			Log.d("ICON", "downloading icon");
			// When no stored logo exists, a download starts with this activity as callback, and
			// onResult later saves the bytes and swaps the bitmap. The placeholder covers the
			// wait.
			new RadioStationIconLoader().load(this, this, stationId, 1);
			iconView.setImageResource(R.drawable.item_station);
		}
		RadioStation station = StationsTable.getStation(getContentResolver(),
				"stations", stationId);
		if (station != null) {
			titleText.setText(station.getTitle());
			subtitleText.setText(station.getFrequency() + " "
					+ getString(R.string.fm));
			efirText.setVisibility(View.VISIBLE);
		} else {
			titleText.setText(R.string.archive_station);
			subtitleText.setText("");
			efirText.setVisibility(View.GONE);
			iconView.setImageResource(R.drawable.item_station);
		}

		infoView.setVisibility(View.VISIBLE);
		categoryView.setText(program.getTitle());
		String time = AppUtils.formatTimeRange(air.getStartAt(), air.getEndAt());
		subtitleView.setText(time);

		String timeRange = AppUtils.formatTimeRange(air.getStartAt(), air.getEndAt());
		setInfo(program.getTitle(), timeRange, null);

		seekBar.setMax((int) (stationDuration / timeScale));

		LinearLayout actionProgramButton = (LinearLayout) findViewById(R.id.actions_program_button);
		actionProgramButton.setOnClickListener(new ProgramLikeListener(this,
				program, actionProgramButton));

		// The like button's look reflects whether the program id is already in
		// programs_collection.
		if (CollectionDao.find(
				resolver,
				"programs_collection",
				program.getProgramId()) != null) {
			actionProgramButton.setBackgroundResource(R.drawable.selector_button_selected);
			((ImageView) findViewById(R.id.actions_program_icon)).setImageResource(R.drawable.item_icon_like);
		} else {
			actionProgramButton.setBackgroundResource(R.drawable.selector_button);
			((ImageView) findViewById(R.id.actions_program_icon)).setImageResource(R.drawable.song_icon_collection);
		}
		trackProgram(program);

	}

	void trackProgram(Program program) {
		// The info icon is reset to the placeholder only when the item changes, so a cover already
		// shown for the same id is kept. The logo is reloaded every time.
		if (program.getProgramId() != currentId) {
			infoIconView.setVisibility(View.VISIBLE);
			infoIconView.setImageResource(R.drawable.item_program);
		}
		currentId = program.getProgramId();
		program.loadLogo(responseCallback);
	}

	/**
	 * For live radio the time labels are hidden and the seek bar is disabled and parked at
	 * SEEK_MAX. Its thumb is made fully transparent, and mutate keeps that alpha change from
	 * reaching other drawables built from the same resource. The info block is cleared, and the
	 * ticker is started after 100 ms.
	 */
	private void showStation(RadioStation station) {
		songActions.setVisibility(View.GONE);
		seekBarLayout.setVisibility(View.GONE);

		programActions.setVisibility(View.GONE);
		animImage.setVisibility(View.VISIBLE);

		radioActions.setVisibility(View.VISIBLE);

		startTimeView.setVisibility(View.GONE);
		endTimeView.setVisibility(View.GONE);
		Drawable thumb = getResources().getDrawable(R.drawable.player_seek_thumb);
		seekBar.setThumb(thumb);
		thumb.mutate().setAlpha(0);

		seekBar.setProgress(SEEK_MAX);
		seekBar.setEnabled(false);
		seekBarLayout.setVisibility(View.GONE);
		final int stationId = station.getStationId();

		Bitmap bmp = station.loadIcon(this);
		if (bmp != null) {
			iconView.setImageBitmap(bmp);
		} else {
			Log.d("ICON", "downloading icon");
			new RadioStationIconLoader().load(this, this, stationId, 1);
			iconView.setImageResource(R.drawable.item_station);
		}

		titleText.setText(station.getTitle());
		subtitleText.setVisibility(View.GONE);
		efirText.setVisibility(View.VISIBLE);

		LinearLayout actionStationButton = (LinearLayout) findViewById(R.id.actions_radiostation_button);
		actionStationButton.setOnClickListener(new FavoriteStationClickListener(
				this, station, actionStationButton));
		TextView textView = (TextView) findViewById(R.id.actions_radiostation_text);
		textView.setText(R.string.like_station);
		// The favourite button's look reflects whether the station is present in
		// stations_collection.
		if (StationsTable.getStation(
				resolver,
				"stations_collection",
				station.getStationId()) != null) {
			actionStationButton
					.setBackgroundResource(R.drawable.selector_button_selected);
			((ImageView) findViewById(R.id.actions_radiostation_icon)).setImageResource(R.drawable.item_icon_like);
		} else {
			actionStationButton
					.setBackgroundResource(R.drawable.selector_button);
			((ImageView) findViewById(R.id.actions_radiostation_icon)).setImageResource(R.drawable.song_icon_collection);
		}

		findViewById(R.id.actions_select_time).setOnClickListener(
				new SelectTimeClickListener(this));

		setInfoTexts(null, null);
		scheduleTicker(100);

	}

	/**
	 * Swaps the 72x72 size token in the URL for the density's logo size from column 1 of
	 * LOGO_SIZES, so a size of 150 turns 72x72 into 150x150. The download is skipped when the
	 * resulting URL equals the info icon's current tag.
	 */
	void loadCover(String coverUrl) {
		int size = DensityTables.LOGO_SIZES[MoscowFMApplication.densityIndex][1];
		coverUrl = coverUrl.replace("72x72", size + "x" + size);
		if (!coverUrl.equals(infoIconView.getTag())) {
			new TaskExecutor().execute(new CoverCallback(this,
					coverUrl), coverUrl);
		}
	}

	/**
	 * Works like trackProgram: the placeholder is reset only when the content id changes, and the
	 * song's data is then loaded into responseCallback. The ids share currentId with programs.
	 */
	void trackSong(Song song) {
		if (song.getContentId() != currentId) {
			infoIconView.setVisibility(View.VISIBLE);
			infoIconView.setImageResource(R.drawable.item_song);
		}
		currentId = song.getContentId();
		song.load(responseCallback);
	}

	/**
	 * Mirrors showAir's station, icon and seek bar setup, with timeScale derived the same way from
	 * PlaybackController.duration. It also wires the song actions, and the lyrics button gets a
	 * click listener only when the song has text.
	 */
	private void showSong(Song song) {

		seekBarLayout.setVisibility(View.GONE);
		programActions.setVisibility(View.GONE);
		radioActions.setVisibility(View.GONE);
		songActions.setVisibility(View.VISIBLE);
		startTimeView.setVisibility(View.VISIBLE);
		endTimeView.setVisibility(View.VISIBLE);
		seekBar.setEnabled(true);
		seekBar.setThumb(getResources().getDrawable(R.drawable.player_seek_thumb));
		seekBarLayout.setVisibility(View.VISIBLE);

		int stationId = song.getStationId();
		RadioStation station = StationsTable.getStation(getContentResolver(),
				"stations", stationId);
		int stationDuration = PlaybackController.duration / 1000;
		// the seek bar moves in steps of at least one second
		timeScale = stationDuration / 100;
		timeScale = timeScale == 0.0F ? 1.0F : timeScale;
		Bitmap bmp = RadioStation.loadLogo(this, stationId);
		Log.d("ICON", "stationId=" + stationId + " icon=" + (bmp != null));
		if (bmp != null) {
			iconView.setImageBitmap(bmp);
		} else {
			Log.d("ICON", "downloading icon");
			new RadioStationIconLoader().load(this, this, stationId, 1);
			iconView.setImageResource(R.drawable.item_station);
		}

		LinearLayout addInCollectionLayout = (LinearLayout) findViewById(R.id.song_add_in_collection);
		addInCollectionLayout.setOnClickListener(new SongClickListener(this,
				song));

		LinearLayout buttonView = (LinearLayout) findViewById(R.id.song_text_of_song);
		if (!song.getHasText()) {
			((ImageView) findViewById(R.id.song_text_icon))
					.setImageResource(R.drawable.song_icon_text_disabled);
			buttonView
					.setBackgroundResource(R.drawable.list_button_center_disabled);
			TextView textView = (TextView) findViewById(R.id.song_text);
			textView.setTextColor(R.color.text_disabled);
			textView.setTextColor(getResources().getColor(R.color.text_disabled));
			textView.setText(R.string.text_of_song_empty);
		} else {
			buttonView
					.setBackgroundResource(R.drawable.selector_button);
			((ImageView) findViewById(R.id.song_text_icon))
					.setImageResource(R.drawable.song_icon_text);
			((TextView) findViewById(R.id.song_text)).setTextColor(getResources().getColor(R.color.text_normal));
			((TextView) findViewById(R.id.song_text))
					.setText(R.string.text_of_song);
			buttonView
					.setOnClickListener(new SongTextClickListener(this, song));
		}

		LinearLayout shazamButton = (LinearLayout) findViewById(R.id.song_rhythm);
		shazamButton.setOnClickListener(new SongRhythmClickListener(this, song));

		LinearLayout shareButton = (LinearLayout) findViewById(R.id.song_share);
		shareButton.setOnClickListener(new SongShareClickListener(this, song));

		if (station != null) {
			titleText.setText(station.getTitle());
			subtitleText.setText(station.getFrequency() + " "
					+ getString(R.string.fm));
			efirText.setVisibility(View.VISIBLE);
		} else {
			titleText.setText(R.string.archive_station);
			subtitleText.setText("");
			efirText.setVisibility(View.GONE);
			iconView.setImageResource(R.drawable.item_station);
		}

		setInfo(song.getGroupName(), song.getSongName(), song.getAlbumName());

		seekBar.setMax((int) (stationDuration / timeScale));

		trackSong(song);
	}

	/**
	 * Returns the empty string if formatting throws, so callers never see an exception.
	 */
	String formatTime(long time) {
		String result = "";
		try {
			Log.d("DATE", "parserTime=" + time);
			Date date = new Date(time);
			SimpleDateFormat format = AppUtils.createUtcFormat();
			format.applyPattern("HH:mm:ss");
			result = format.format(date);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Builds day, month name and time, for example 5, the month name at index 4 of R.array.months,
	 * a bullet, then 14:03:00. The year and its postfix are added only when the UTC year of the
	 * time differs from the current UTC year. The month index is Calendar's 0 to 11. Any exception
	 * yields the empty string.
	 */
	String formatDate(long time) {
		String result = "";
		try {
			Log.d("DATE", "parserDate=" + time);
			Date date = new Date(time);
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			cal.setTime(date);
			StringBuffer sb = new StringBuffer();
			sb.append(cal.get(Calendar.DAY_OF_MONTH));
			sb.append(" ");
			String[] monthArray = getResources().getStringArray(R.array.months);
			sb.append(monthArray[cal.get(Calendar.MONTH)]);

			int year = cal.get(Calendar.YEAR);
			cal.setTimeInMillis(System.currentTimeMillis());
			if (year != cal.get(Calendar.YEAR)) {
				sb.append(" ");
				sb.append(year);
				String yearPostfix = getResources().getString(R.string.year);
				sb.append(" ");
				sb.append(yearPostfix);
			}

			SimpleDateFormat timeFormat = AppUtils.createUtcFormat();
			timeFormat.applyPattern("HH:mm:ss");
			String timeString = timeFormat.format(date);
			sb.append(" \u2022 ");
			sb.append(timeString);
			result = sb.toString();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Timeshift playback shows the on-air prefix with a full date, and live playback shows the
	 * online prefix with only the clock time.
	 */
	private String getPlaybackLabel(long streamPosition) {

		return playback.isTimeshift() ? onAirPrefix
				+ formatDate(streamPosition) : onlinePrefix
				+ formatTime(streamPosition);

	}

	/**
	 * Removing first keeps at most one pending ticker on uiHandler, however often this is called.
	 */
	final void scheduleTicker(long delay) {
		uiHandler.removeCallbacks(progressTicker);
		uiHandler.postDelayed(progressTicker, delay);
	}

	/**
	 * Sizes the cover view from column 0 of LOGO_SIZES plus 4 pixels on each axis. loadCover
	 * requests images using column 1.
	 */
	private void applyCoverSize() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DensityTables.LOGO_SIZES[MoscowFMApplication.densityIndex][0] + 4,
				DensityTables.LOGO_SIZES[MoscowFMApplication.densityIndex][0] + 4);
		infoIconView.setLayoutParams(params);
	}

	/**
	 * Only controller states -2 and 2 change the button. Any other state leaves both the button
	 * and paused as they were.
	 */
	private void updatePlayButton() {

		switch (playback.getState()) {
		case -2:
			paused = true;
			playButton.setImageResource(R.drawable.player_button_play);
			showStopped();
			break;
		case 2:
			paused = false;
			playButton.setImageResource(R.drawable.player_button_pause);
			playback.updatePosition();
			showPlaying();
			break;
		default:
			break;
		}
	}

	final void showStopped() {
		runOnUiThread(new StopAnimationPoster(this));
	}

	final void showPlaying() {
		runOnUiThread(new StartAnimationPoster(this));
	}

	final void skipBack() {
		sendCommand(6);
	}

	final void skipForward() {
		sendCommand(5);
	}

	/**
	 * Does nothing when the controller has no item. Otherwise the flip of paused decides whether
	 * to stop or start.
	 */
	final void togglePlayback() {
		if (!playback.hasNoItem()) {
			paused = !paused;

			if (paused) {
				stopPlayback();
			} else {
				startPlayback();
			}
		}
	}

	/**
	 * Starts PlayerService as a started service before building the URL, so the service outlives
	 * the binding that onPause removes.
	 */
	protected String buildUrl(long position) {
		startService(new Intent(this, PlayerService.class));
		return playback.buildStreamUrl(position);
	}

	protected void bindToService() {
		bindService(new Intent(this, PlayerService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
		serviceBound = true;
	}

	/**
	 * Sends code 2 with a null replyTo before unbinding, and only when a messenger was received.
	 * The unbind itself runs whenever a bind was requested.
	 */
	protected void unbindFromService() {
		if (serviceBound) {
			if (serviceMessenger != null) {
				try {
					Message msg = Message.obtain(null, 2);
					msg.replyTo = null;
					serviceMessenger.send(msg);
				} catch (RemoteException e) {
					// There is nothing special we need to do if the service has
					// crashed.
				}
			}

			unbindService(serviceConnection);
			serviceBound = false;
		}
	}

	protected void openStationOptions() {
		Object current = playback.getItem();
		if (current instanceof RadioStation) {
			getNavigator().openRadioStationArchive((RadioStation) current, PlaybackController.streamStart);
		}
	}

	void startPlayback() {
		onTrackChanged(computePosition());
	}

	@Override
	protected void onResultObject(Object object) {
		updatePlayButton();
	}

	/**
	 * Any screen-size class below large, including an undefined size, forces portrait.
	 */
	public void setPortraitIfSmall() {
		int screenLayout = getResources().getConfiguration().screenLayout;
		if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	void sendMessage(int what, String data) {
		// Messages are silently dropped while the service is not connected. replyTo routes the
		// service's answers to UiMessageHandler.
		if (serviceMessenger != null) {
			try {
				Message message = Message.obtain(null, what, data);
				message.replyTo = this.replyMessenger;
				serviceMessenger.send(message);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops the service first and then reports the pause, which swaps the button to play and sends
	 * code 4.
	 */
	void stopPlayback() {
		stopPlayerService();
		onPaused();
	}

	@Override
	public void onTrackChanged(final String name) {
		runOnUiThread(new ShowPauseTask(this));
		sendMessage(3, name);
	}

	@Override
	public void onResult(final byte[] data, Object token) {
		if (data != null && data.length > 0 && token instanceof Integer) {
			final int stationId = (Integer) token;
			StationsTable.setIconBig(resolver,
					"stations", stationId, data);
			runOnUiThread(new BitmapUpdater(this, data));
		}
	}

	/**
	 * In radio mode the position is re-derived from the wall clock minus syncTime and written back
	 * to the shared field. Otherwise the stored position is used as is, and either way it feeds
	 * buildUrl.
	 */
	protected String computePosition() {
		long start = PlaybackController.position;
		if (PlaybackController.radioMode) {
			start = System.currentTimeMillis() - PlaybackController.syncTime;
			PlaybackController.position = start;
		}
		return buildUrl(start);
	}

	@Override
	public void onPaused() {
		runOnUiThread(new ShowPlayTask(this));
		sendMessage(4, null);
	}

	@Override
	public void playerException(final Throwable e) {
		uiHandler.post(new ShowExceptionTask(this, e));
	}

	@Override
	public void playerPCMFeedBuffer(boolean isPlaying, int bufSizeMs,
			int bufCap) {
	}

	@Override
	public void playerStarted() {
	}

	@Override
	public void playerStopped(int perf) {
	}

	@Override
	public void onPositionReset() {
		runOnUiThread(new ResetProgressTask(this));
	}

	/**
	 * For seekable items it shows the absolute date at streamStart plus position, the elapsed
	 * time, and the remaining time clamped at zero with a dash prefix only while above zero. With
	 * duration 3,600,000 and position 1,000,000, 2,600,000 ms remain, shown as - 43:20. In radio
	 * mode only a positive absolute time is shown, as a single label.
	 */
	@Override
	public void onPositionChanged() {
		long date = PlaybackController.streamStart + PlaybackController.position;
		if (!PlaybackController.radioMode) {
			String dateString = onAirPrefix
					+ formatDate(date);

			String startTimeString = formatDuration(PlaybackController.position);

			long timeleft = PlaybackController.duration
					- PlaybackController.position;
			if (timeleft < 0) {
				timeleft = 0;
			}

			String endTimeString = new StringBuffer(timeleft > 0 ? "- " : "")
					.append(formatDuration(timeleft)).toString();
			runOnUiThread(new UpdateSeekTask(this, endTimeString, dateString,
					startTimeString));
		} else {
			if (date > 0) {
				String dateString = getPlaybackLabel(date);
				runOnUiThread(new SetTextTask(this, dateString));
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		Log.d("SEEK", "onProgressChanged()=" + seekBar.getProgress());
		// fromUser is not checked, so programmatic setProgress calls such as the one in
		// showStation also rewrite the shared position, at 1000 × timeScale × progress ms. With a
		// scale of 36, progress 50 gives 1,800,000 ms.
		PlaybackController.position = (long) (1000.0F * timeScale * seekBar.getProgress());
		onPositionChanged();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Log.d("SEEK", "onStartTrackingTouch()=" + seekBar.getProgress());
		// Playback stops while the thumb is dragged. paused is left unchanged so the release can
		// restore the earlier state.
		stopPlayback();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.d("SEEK", "onStopTrackingTouch()=" + seekBar.getProgress());
		PlaybackController.position = (long) (1000.0F * timeScale * seekBar.getProgress());
		onPositionChanged();
		// After the final position is stored and shown, timers are stopped and the stopped
		// animation is shown. Playback resumes only if the user had not paused before dragging.
		playback.stopTimers();
		showStopped();
		if (!paused) {
			startPlayback();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A restored instance always reads false here because onSaveInstanceState writes false, so
		// recreation never restarts playback that the intent once requested.
		if (savedInstanceState != null) {
			startPlayer = savedInstanceState.getBoolean("player.start", false);
		} else {
			startPlayer = getIntent().getBooleanExtra("player.start", false);
		}
		setPortraitIfSmall();
		setContentView(R.layout.player);
		initPlayerButton();

		onAirPrefix = getString(R.string.onair_from) + " ";
		onlinePrefix = getString(R.string.online) + " \u2022 ";

		animImage = (ImageView) findViewById(R.id.player_anim);
		animationDrawable = (AnimationDrawable) animImage.getBackground();

		ImageView actionsBarDividerPlayer = (ImageView) findViewById(R.id.actionbar_divider_player);
		actionsBarDividerPlayer.setVisibility(View.GONE);
		ImageButton playerButton = (ImageButton) findViewById(R.id.btn_player);
		playerButton.setVisibility(View.GONE);
		playButton = (ImageButton) findViewById(R.id.player_play);
		playButton.setOnClickListener(new PlayClickListener(this));
		ImageButton forwardButton = (ImageButton) findViewById(R.id.player_forward);
		forwardButton.setOnClickListener(new SkipForwardClickListener(this));
		ImageButton prevButton = (ImageButton) findViewById(R.id.player_prev);
		prevButton.setOnClickListener(new SkipBackClickListener(this));

		infoView = findViewById(R.id.player_info);
		categoryView = (TextView) findViewById(R.id.player_info_title);
		subtitleView = (TextView) findViewById(R.id.player_info_subtitle);
		albumView = (TextView) findViewById(R.id.player_info_album);

		iconView = (ImageView) findViewById(R.id.player_icon);
		titleText = (TextView) findViewById(R.id.player_title);
		subtitleText = (TextView) findViewById(R.id.player_subtitle);
		efirText = (TextView) findViewById(R.id.player_efir);

		infoIconView = (ImageView) findViewById(R.id.player_info_icon);
		applyCoverSize();

		seekBarLayout = (LinearLayout) findViewById(R.id.player_seekbar);
		programActions = (LinearLayout) findViewById(R.id.actions_program);
		radioActions = (LinearLayout) findViewById(R.id.actions_radiostation);
		songActions = (LinearLayout) findViewById(R.id.player_song_actions);
		seekBar = (SeekBar) findViewById(R.id.player_seek);
		startTimeView = (TextView) findViewById(R.id.player_start_time);
		endTimeView = (TextView) findViewById(R.id.player_end_time);
		seekBarLayout.setVisibility(View.GONE);

		programActions.setVisibility(View.GONE);
		radioActions.setVisibility(View.GONE);
		songActions.setVisibility(View.GONE);

		seekBar.setOnSeekBarChangeListener(this);
		// The controller is fetched last. Its callbacks are registered only in onResume, once the
		// views it updates exist.
		playback = PlaybackController.getInstance();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Detaching the listeners before unbinding stops controller events from reaching this
		// activity while it is not in the foreground.
		playback.setCallback(null);
		playback.setUiListener(null);
		uiHandler.removeCallbacks(progressTicker);
		// Only controller state -2 triggers a full stop here. Other states keep running after
		// unbinding.
		if (playback.getState() == -2) {
			stopPlayback();
		}
		unbindFromService();

	}

	@Override
	public void onResume() {
		super.onResume();
		animImage.setVisibility(View.GONE);
		// With an item present, it is re-set as current without a restart flag and its layout is
		// rebuilt. When there is no item, the header and separators are hidden and the button
		// shows play.
		if (!playback.hasNoItem()) {
			Object current = playback.getItem();
			PlaybackController.getInstance().setCurrent(current, false);
			showItem(current);

			if (startPlayer) {
				paused = false;
				startPlayer = false;
				startPlayback();
			} else {
				updatePlayButton();
			}
		} else {
			playButton.setImageResource(R.drawable.player_button_play);
			((LinearLayout) findViewById(R.id.player_header)).setVisibility(View.GONE);
			findViewById(R.id.player_separator).setVisibility(View.GONE);
			findViewById(R.id.player_separator_2).setVisibility(View.GONE);
		}

		bindToService();
		playback.setCallback(this);
		playback.setUiListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("player.start", false);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Dispatches on the runtime type of the item. Null or any other type leaves the views as they
	 * are.
	 */
	void showItem(Object current) {
		if (current != null) {
			if (current instanceof RadioStation) {
				showStation((RadioStation) current);
			} else if (current instanceof Song) {
				showSong((Song) current);
			} else if (current instanceof Air) {
				showAir((Air) current);
			}
		}
	}
}

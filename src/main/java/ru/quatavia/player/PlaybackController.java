/*
 * Holds the app-wide playback state: the current list and item, the AAC stream player, two timers
 * and a queue of pending requests. setCurrent derives streamStart, duration and the stream path
 * from a RadioStation, Song or Air, and buildStreamUrl turns them plus position into the URL that
 * play hands to an ArrayAACPlayer. The player reports back through the PlayerCallback methods,
 * which set state, start or stop the timers and apply one queued play or stop request through
 * updateQuery. The static position, streamStart, duration, dayStart and syncTime fields are shared
 * with the timer tasks and other classes. The title and image helpers describe whatever is active
 * at the current playback time.
 */
package ru.quatavia.player;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.spoledge.aacplayer.AACPlayer;
import com.spoledge.aacplayer.ArrayAACPlayer;
import com.spoledge.aacplayer.ArrayDecoder;
import com.spoledge.aacplayer.PlayerCallback;

import java.util.Timer;
import java.util.TimerTask;

import ru.quatavia.DensityTables;
import ru.quatavia.MoscowFMApplication;
import ru.quatavia.R;
import ru.quatavia.collections.Collection;
import ru.quatavia.db.CollectionDao;
import ru.quatavia.download.ResponseCallback;
import ru.quatavia.model.RevisionList;
import ru.quatavia.programs.Air;
import ru.quatavia.programs.Program;
import ru.quatavia.songs.Song;
import ru.quatavia.stations.RadioStation;
import ru.quatavia.stations.RadioStationIconLoader;
import ru.quatavia.utils.AppUtils;

/**
 * Управление списком аудиоданных и их списком
 */
public class PlaybackController implements PlayerCallback {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PlaybackController instance = null;

    private RevisionList list; // Ссылка на текущий список аудиоданных
    private Object item; // Ссылка на текущий элемент
    /**
     * When set, updateQuery hands queued requests to it instead of calling play or stop, and
     * position resets and changes are reported to it.
     */
    private PlayerListener uiListener;
    /**
     * Receives sendItem from setCurrent and onPlayed or onPaused from the player callbacks;
     * airTitle can only build a title when it is a PlayerService.
     */
    PlayerControls listener;
    /**
     * Gets every exception, buffer, start and stop event passed on from the AAC player.
     */
    private PlayerCallback callback;
    private int index = -1;
    /**
     * stationId and image form a one-entry image cache, and hasImageFor checks station, artist and
     * program ids against the same id; setList resets it to 0 and null.
     */
    private int stationId;
    private Bitmap image;
    private String info;
    private AACPlayer player;
    /**
     * Guards state, player and the queue transitions in play, stop and the player callbacks; it is
     * a separate monitor from the one used by the synchronized list methods.
     */
    private final Object lock = new Object();

    /**
     * Base time for getServerTime and for the default station start; syncTime is the device clock
     * value that is subtracted to add elapsed device time.
     */
    public static long dayStart;
    public static long syncTime;
    /**
     * Absolute start in ms of the current stream; position is the ms played since then, so
     * getPlaybackTime is their sum.
     */
    public static long streamStart;
    public static long position;
    private int state = -2; //-2-прерван или не создан, -1-остановлен, 1-старт, 2-проигрывается
    /**
     * Fires updatePosition every second while the stream plays.
     */
    private Timer progressTimer;
    /**
     * One-shot timer that calls skipNext when a song or air ends; stopTimers leaves it running in
     * radio mode.
     */
    private Timer nextTimer;
    /**
     * Holds the play URLs and stop markers requested while the player was busy; playerStarted and
     * playerStopped drain it one entry at a time.
     */
    private final QueryQueue queryQueue = new QueryQueue();
    private long startedAt; // Время старта проигрывания
    /**
     * Length in ms of the current song or air, taken from its end time minus its start time; not
     * set for stations.
     */
    public static int duration;
    String trackInfo = "";
    /**
     * Path segment of the form id plus "/", placed before the start seconds in buildStreamUrl;
     * setCurrent replaces it for each item.
     */
    String streamDate = "2017/";
    
    public PlaybackController()
    {
    	
    }
    
    /**
     * Scales to width by height dp, with a separate factor per axis, so the aspect ratio is not
     * kept. With density 2 and a 100x50 source at 74x74 dp, the target is 148x148 px and the
     * scales are 1.48 and 2.96.
     */
    public static Bitmap scaleBitmap( Context c, Bitmap bitmap, Float width, Float height ){
        Resources r = c.getResources();
        float px = r.getDisplayMetrics().density;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float dx = width * px;
        float dy = height * px;
        float scaleWidth = dx/w;
        float scaleHeight = dy/h;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * True while the current item is a RadioStation; then startProgressTimer schedules no
     * next-item skip and stopTimers keeps nextTimer.
     */
    public static boolean radioMode;
        
    /*
        Статические методы.
    */

    public static PlaybackController getInstance() {
        if (instance == null)
            instance = new PlaybackController();
        return instance;
    }

    /*
        Локальные методы.
    */
    
    private Bitmap loadAirBitmap(Context context, Air air, ResponseCallback callback) {
    	// Finds the air's program in the chartprograms collection; if there is none, there is no
    	// image.
    	Program program = CollectionDao.find(context.getContentResolver(), "chartprograms", air.getProgramId());
    	return program == null ? null : loadProgramBitmap(context, program, callback);
    }    	
    	
    /**
     * Returns the cached image when its id matches the program id. Otherwise it starts loading
     * its logo through the callback and returns the default program icon at 74 dp in the meantime.
     */
    private Bitmap loadProgramBitmap(Context context, Program program, ResponseCallback callback) {
    	Bitmap bm;
    	if (this.hasImageFor(program.getProgramId())) {
    		bm = this.getCachedImage();
    	} else {
    		// The logo arrives later through the callback; until then the 74 dp placeholder is
    		// returned, and nothing is cached here.
    		program.loadLogo(callback);
        	Drawable d = context.getResources().getDrawable(R.drawable.item_program);
    		bm = scaleBitmap(context, ((BitmapDrawable)d).getBitmap()
    				, 74f, 74f);
    	}
    	return bm;
    }
    
    /**
     * Works like loadProgramBitmap, but the cache is checked against the artist id and the
     * placeholder is the song icon.
     */
    private Bitmap loadSongBitmap(Context context, Song song, ResponseCallback callback) {
    	Bitmap bm;
    	if (this.hasImageFor(song.getArtistId())) {
    		bm = this.getCachedImage();
    	} else {
    		song.load(callback);
        	Drawable d = context.getResources().getDrawable(R.drawable.item_song);
    		bm = scaleBitmap(context, ((BitmapDrawable)d).getBitmap()
    				, 74f, 74f);
    	}
    	return bm;
    }    
    
    /**
     * Uses the icon stored with the station; when there is none, it starts a download through
     * RadioStationIconLoader and returns the station placeholder at 74 dp.
     */
    private Bitmap loadStationBitmap(RadioStation station, Context context, ResponseCallback callback) {
    	Bitmap bm;
    	bm = station.loadIcon(context);
    	if (bm == null) {
    		(new RadioStationIconLoader()).load(callback, context, station.getStationId(), 1);
        	Drawable d = context.getResources().getDrawable(R.drawable.item_station);
    		bm = scaleBitmap(context, ((BitmapDrawable)d).getBitmap()
    				, 74f, 74f);
    	}
    	return bm;
    }
    
    /**
     * Builds "caption - title, frequency FM"; returns null when listener is not a PlayerService,
     * since no ContentResolver is then available, or when the program is missing.
     */
    private String airTitle(Air air) {
    	String title = null;
    	if (this.listener instanceof PlayerService) {
    		PlayerService service = (PlayerService)this.listener;
	    	Program program = CollectionDao.find(service.getContentResolver(), "chartprograms", air.getProgramId());
	    	if (program == null) {
	    		title = null;
	    	} else {
				StringBuffer sb = new StringBuffer(program.getCaption());
				sb.append(" - ");
				sb.append(program.getTitle());
				sb.append(", ");
				sb.append(program.getFrequency());
				sb.append(" FM");
				title = sb.toString();
	    	}
    	}
    	return title;
    }
    
    private String programTitle(Program program) {
    	return program.getCaption() + " — " + program.getTitle();
    }
    
    private String songTitle(Song song) {
    	return song.getGroupName() + " — " + song.getSongName();
    }
    
    /**
     * Titles the song or program active on the station at the current playback time, and falls
     * back to the station title when nothing is active or the object is another type.
     */
    private String stationTitle(RadioStation station) {
		String title = null;
    	Object object = station.findActiveAt(this.getPlaybackTime());
    	if (object != null) {
    		if (object instanceof Song) {
    			title = this.songTitle((Song)object);
    		} else if (object instanceof Program) {
    			title = this.programTitle((Program)object);
    		}
    	}
    	if (title == null) {
    		title = station.getTitle();
    	}
    	return title;
    }
    
    /**
     * Установка текущего элемента по заданному индексу.
     */
    private synchronized void setCurrentItem() {

        // Callers must set a list and a valid index first; the initial index of -1 throws.
        if (list == null)
            throw new NullPointerException(
                "Player.set(): mList == null");

        if (index <= -1 || index >= list.size())
            throw new ArrayIndexOutOfBoundsException(
                "Player.set(): mIndex uncorrected");

        item = list.get(index);
    }
    
    /**
     * Applies at most one queued request. An empty string is a queued stop; anything else is a
     * URL. Without a UI listener they go straight to stop() or play().
     */
    private void updateQuery() {
		Log.d("111", "Player.updateQuery()");
    	// poll removes the head, so each callback applies at most one request, and the rest wait
    	// for later callbacks.
    	String source = queryQueue.poll();
    	if (source != null) {
    		// "" is the stop marker written by enqueueStop.
    		if (source.equals("")) {
	    		Log.d("Query", "stop()");
	    		if (uiListener != null) {
	    			uiListener.onPaused();
	    		} else {
	    			stop();
	    		}
    		} else {
	    		Log.d("Query", "start()");
	    		if (uiListener != null) {
	    			// With a UI listener the queued URL itself is not used; a fresh URL is built
	    			// from the current position.
	    			String s = buildStreamUrl(PlaybackController.position);
	    			uiListener.onTrackChanged(s);
	    		} else {
	    			play(source);
	    		}
    		}
    	}
    }

    /*
        Публичные методы.
    */

    public Bitmap getImage(Context context, ResponseCallback callback) {
    	// Logo size in pixels for the current density; the resized callback rewrites downloaded
    	// image URLs to this size.
    	int size = DensityTables.LOGO_SIZES[MoscowFMApplication.densityIndex][1];
    	ResponseCallback resizedCallback = new ResizedImageCallback(this, size, callback);
    	// Checked first because getItem throws when item is null.
    	if (this.hasNoItem()) {
    		return null;
    	}
    	Object object = this.getItem();
    	if (object instanceof RadioStation) {
    		RadioStation station = (RadioStation)object;
    		int stationId = station.getStationId();
    		// The station's own image is used only when nothing is active at the playback time; an
    		// active song or program supplies its image instead.
    		object = station.findActiveAt(this.getPlaybackTime());
    		if (object == null) {
	    	    // The station icon or placeholder is cached under the station id, so later calls
	    	    // return it without reloading; this path gets the plain callback, not the resized
	    	    // one.
	    	    if (this.hasImageFor(stationId)) {
	    	    	return this.getCachedImage();
	    	    } else {
	        		Bitmap bm = this.loadStationBitmap(station, context, callback);
	            	this.setStationImage(stationId, bm);
	        		return bm;
	    	    }
    		} else if (object instanceof Song) {
    			return this.loadSongBitmap(context, (Song)object, resizedCallback);
    		} else if (object instanceof Program) {
    			return this.loadProgramBitmap(context, (Program)object, resizedCallback);
    		} else {
    			return null;
    		}
    	} else if (object instanceof Air) {
    		return this.loadAirBitmap(context, (Air)object, resizedCallback);
    	} else if (object instanceof Song) {
    		return this.loadSongBitmap(context, (Song)object, resizedCallback);
    	} else {
            return null;
    	}
    }

    /**
     * Получение url потока для проигрывания.
    */
    String buildStreamUrl(long position) {
        // The URL is base path + streamDate + start seconds + "?format=aac". For example,
        // streamDate "7/", streamStart 1,000,000 ms and position 5,000 give
        // ".../7/1005?format=aac".
        String sUrl;
        String path = "http://203.0.113.22/stream/";
        long time = PlaybackController.streamStart+position;
        // Integer division drops the milliseconds: 1,005,999 ms becomes "1005".
        String sTime = String.valueOf(time/1000);
        StringBuffer sb = new StringBuffer(path);
        sb.append(streamDate);
        sb.append(sTime);
        sb.append("?format=aac");
        sUrl = sb.toString();
        return sUrl;
    }

    /**
     * Air titles need the context for the program lookup; any non-null title is also stored as
     * info for getInfo.
     */
    public String getTitle(Context context) {
        String title = null;
        if (!this.hasNoItem()) {
            Object object = this.getItem();
            if (object instanceof RadioStation) {
            	title = this.stationTitle((RadioStation)object);
            } else if (object instanceof Song) {
            	title = this.songTitle((Song)object);
            } else if (object instanceof Air) {
            	Air air = (Air)object;
            	Program program = CollectionDao.find(context.getContentResolver(), "chartprograms", air.getProgramId());
            	title = program == null ? null : this.programTitle(program);
            }
        }
        if (title != null) {
        	this.setInfo(title);
        }
        return title;
    }

    /**
     * If setCurrentItem throws for a missing list or an out-of-range index, index has already been
     * changed.
     */
    public synchronized void setIndex(int index) {
        this.index = index;
        setCurrentItem();
    }

    public void setStationImage(int stationId, Bitmap image) {
    	this.stationId = stationId;
    	this.image = image;
    }

    public void setCallback(PlayerCallback callback) {
    	this.callback = callback;
    }
    
    /**
     * Switches to the item, resets the timers and position, then plays from the item's own start;
     * a null item is ignored.
     */
    void playItem(Object object) {
    	if (object == null) {
    		return;
    	}
		setCurrent(object, true);
	    stopTimers();
	    // Position and startedAt are reset before the UI is notified, so listeners read zero.
	    PlaybackController.position = 0;
		
		Log.d("123", "1:"+PlaybackController.position);
    	this.startedAt = System.currentTimeMillis();
    	 if (uiListener != null) {
	    	uiListener.onPositionReset();
		    uiListener.onPositionChanged();
		    Log.d("123", "2:"+position);
    	 }
	    // Position 0 means the stream begins at streamStart itself; play then either starts a
	    // player or queues the URL, depending on state.
	    String stream = this.buildStreamUrl(0);
	    this.play(stream);
    }
    
    /**
     * A new ArrayAACPlayer is created only in state -2. In states 1 and 2 the current player is
     * stopped and the URL is queued, to be taken up by updateQuery on the next playerStarted or
     * playerStopped. In state -1 the URL is only queued.
     */
    public void play(String sUrl) {
    	synchronized(this.lock){
    		
	    	Log.d("URL", "url=" + sUrl);
	        if (this.state == -2) {
	        	Log.d("Player2", "start() url="+sUrl);
	    	    this.state = 1;
		        this.player = new ArrayAACPlayer(ArrayDecoder.create(1),this,2000,1000);
		        this.player.playAsync(sUrl);
	        } else {
		        // From state 2, stop moves to -1 and stops the player; from state 1 it queues a
		        // stop marker, and enqueue then keeps that marker ahead of this URL, giving [stop,
		        // url].
		        if (this.state == 2 || this.state == 1) {
		            stop();
		        }
	        	Log.d("Player2", "add start");
	        	this.queryQueue.enqueue(sUrl);
	        }
    	}
    }

    /**
     * A new list clears the cached image and info, but index and item keep their old values.
     */
    public void setList(RevisionList list) {
        this.list = list;
    	this.setStationImage(0,null);
    	this.setInfo(null);
    }

    public void setUiListener(PlayerListener uiListener) {
    	this.uiListener = uiListener;
    }
    
    public void setListener(PlayerControls listener) {
    	this.listener = listener;
    }

    /**
     * Sets streamStart, duration, streamDate and trackInfo for the item. Returns
     * listener.sendItem(...) only when autoPlay is set and a listener exists; otherwise returns
     * false.
     */
    boolean setCurrent(Object object, boolean autoPlay) {
    	if (object != null) {
	        // Cleared first so that only a RadioStation turns it back on.
	        PlaybackController.radioMode = false;
    	    if (object instanceof RadioStation) {
    	    	PlaybackController.radioMode = true;
	            RadioStation station = (RadioStation)object;

	            this.streamDate = station.getStationId()+"/";
	    	    PlaybackController.streamStart = station.getOnAirId();
	    	    // A station with no on-air id starts at dayStart plus four hours minus three
	    	    // minutes, the same offset getServerTime adds.
	    	    if (PlaybackController.streamStart == 0) PlaybackController.streamStart = dayStart+(4*3600000)-(3*60000);
	            this.trackInfo = this.stationTitle(station);
    	        if (this.listener != null && autoPlay) {
    		        return this.listener.sendItem(station);
    	        }
            } else if (object instanceof Song) {
    	    	Song song = (Song)object;
            	int stationId = song.getStationId();
	            this.trackInfo = song.getGroupName()+" - "+song.getSongName();
	            this.streamDate = stationId+"/";
	            // Duration is end minus start in ms, cast to int; 12:00:00 to 12:03:30 gives
	            // 210,000.
	            long start = AppUtils.parseTime("yyyy-MM-dd HH:mm:ss", song.getStartAt());
	            PlaybackController.duration = (int)(AppUtils.parseTime("yyyy-MM-dd HH:mm:ss", song.getEndAt())-start);
    		    PlaybackController.streamStart = start;
    	        if (this.listener != null && autoPlay) {
    		        return this.listener.sendItem(song);
    	        }
            } else if (object instanceof Air) {
            	Air air = (Air)object;
	            this.trackInfo = this.airTitle(air);
	            this.streamDate = air.getStreamId()+"/";
	            long start = AppUtils.parseTime("yyyy-MM-dd HH:mm:ss", air.getStartAt());
	            PlaybackController.duration = (int)(AppUtils.parseTime("yyyy-MM-dd HH:mm:ss", air.getEndAt())-start);
    		    PlaybackController.streamStart = start;
    	        if (this.listener != null && autoPlay) {
    		        return this.listener.sendItem(air);
    	        }
            }
    	}
    	return false;
    }

    public int getState() {
         return this.state;
    }

    /**
     * Replaces any pending next-item timer with a new one that calls skipNext once, after time ms.
     */
    public void scheduleUpdate(long time) {
        this.cancelNextTimer();	
        nextTimer = new Timer();
        TimerTask task = new NextItemTask(this);
        nextTimer.schedule(task, time);
    }
    
    public void setInfo(String info) {
    	this.info = info;
    }
    
    /**
     * Compares only with the cached id, which is shared by station, artist and program ids.
     */
    public boolean hasImageFor(int stationId) {
    	return stationId == this.stationId;
    }
    
    /**
     * True when the current station has a non-zero on-air id; rewind sets that id to 0.
     */
    public boolean isTimeshift() {
    	return !this.hasNoItem()
    			&& (this.getItem() instanceof RadioStation)
    			&& (((RadioStation)this.getItem()).getOnAirId() != 0);
    }
    
    /**
     * Accepts times strictly between five 365-day years before server time and server time itself.
     */
    public boolean isWithinRange(long time) {
    	long serverTime = this.getServerTime();
    	return (time < serverTime) && (time > serverTime - 5l*365*24*60*60*1000);
    }
    
    public boolean isRadio() {
    	return !this.hasNoItem()
    			&& (this.getItem() instanceof RadioStation);
    }
    
    /**
     * Outside radio mode both timers are cancelled; in radio mode a scheduled next-item timer
     * survives.
     */
    public void stopTimers()  {
    	if (this.progressTimer != null) {
    		this.progressTimer.cancel();
    		this.progressTimer = null;
    	}
    	if (!PlaybackController.radioMode)
        this.cancelNextTimer();	
    }
        
    /**
     * Outside radio mode the skip is scheduled for the remaining time: duration 180,000 and
     * position 30,000 give 150,000 ms, and a negative remainder fires it at once. The progress
     * timer fires immediately and then every 1000 ms.
     */
    public void startProgressTimer()  {
        this.stopTimers();	
        if (!PlaybackController.radioMode) {
            long delta = duration-position;
            Log.d("SIZE", "size="+delta);
            this.scheduleUpdate(delta<0?0:delta);
        }
        this.progressTimer = new Timer();
        TimerTask task = new UpdateTimeTask(this);
        this.progressTimer.schedule(task, 0, 1000);
    }
    
    public void cancelNextTimer()  {
    	if (this.nextTimer != null) {
    		this.nextTimer.cancel();
    		this.nextTimer = null;
    	}
    }

    /**
     * Position is wall-clock time since startedAt; playerStarted sets startedAt to now minus
     * position, so a restarted stream keeps counting from the old position.
     */
    public void updatePosition() {
        position = System.currentTimeMillis()-this.startedAt;
        Log.d("123","updateTime():"+position);
        if (uiListener != null)
        	 uiListener.onPositionChanged();
    }
    
    /**
     * Advances with moveNext. While starting or playing it restarts playback on the new item;
     * otherwise it only selects the item, still sending it to the listener through setCurrent, and
     * resets position. If the list cannot advance, the same item is used again.
     */
    Object skipNext() {
    	Object object = null;
    	if (!this.hasNoItem()) {
    		object = this.moveNext();
	        if (this.state == 2 || this.state == 1) {
	        	this.playItem(object);
	        } else {
	    		this.setCurrent(object, true);
	    	    this.stopTimers();
	    	    PlaybackController.position = 0; 
	    	    if (uiListener != null) {
			        this.uiListener.onPositionChanged();
	    	    }
	        }
    	}
    	return object;
    }
    
    /**
     * Mirror of skipNext, using movePrev.
     */
    Object skipPrev() {
    	Object object = null;
    	if (!this.hasNoItem()) {
	        object= this.movePrev();
	        if (this.state == 2 || this.state == 1) {
	        	this.playItem(object);
	        } else {
	    		this.setCurrent(object, true);
	    	    this.stopTimers();
	    	    PlaybackController.position = 0; 
	    	    if (uiListener != null) {
			        this.uiListener.onPositionChanged();
	    	    }
	        }
    	}
    	return object;
    }

    /**
     * Проверка ссылки на текущий элемент на null.
     */
    public boolean hasNoItem() {
        return item == null;
    }

    /**
     * Получение текущего элемента из списка.
     */
    public synchronized Object getItem() {

        // Throws instead of returning null, so callers check hasNoItem first.
        if (this.item == null)
            throw new NullPointerException(
                "Player.get(): mItem == null");

        return this.item;
    }

    /**
     * Переход на следующий элемент в списке.
     */
    synchronized Object moveNext() {
        if (list == null)
            throw new NullPointerException("Player.next(): mList == null");
        // Reaching the last loaded item starts loading the next page ahead of time.
        if (index + 1 < list.size()) {
            index++;
            setCurrentItem();
            if (index + 1 == list.size() && list.hasMorePages()) {
                list.loadPage();
            }
        } else if (index + 1 == list.size() && !list.hasMorePages() && !list.isLoading()) {
            // Wraps to the first item only when the list is complete and not loading; size 3,
            // index 2 and no more pages give index 0. Otherwise the current item is returned
            // unchanged.
            index = 0;
            setCurrentItem();
        }
    	return this.item;
    }

    /**
     * Переход на предыдущий элемент в списке.
     */
    synchronized Object movePrev() {

        if (this.list == null)
            throw new NullPointerException("Player.prev(): mList == null");

        // Steps back while index is above 0; from index 0 it wraps to the last item only when no
        // more pages exist.
        if (index - 1 > -1 && index - 1 < list.size()) {
            index--;
            setCurrentItem();
        } else if (this.index == 0 && !this.list.hasMorePages()) {
            this.index = this.list.size() - 1;
            this.setCurrentItem();
        }

    	return this.item;
    }

    /**
     * Only a playing player (state 2) is stopped at once, moving to -1; during start-up (state 1)
     * a stop marker replaces everything queued; in states -1 and -2 nothing happens.
     */
    public void stop() {
    	synchronized(this.lock){
	        if (this.state == 2) { // Проигрывается
	    	    if (this.player != null) {
	                Log.d("Player2", "stop()");
	                this.state = -1;
	    	    	this.player.stop();
	    	    	this.player = null;
	    	    }
	        } else if (this.state == 1) {
	        	Log.d("Player2", "add stop");
	        	queryQueue.enqueueStop();
	        }
    	}
    }
    
    /**
     * Server time is dayStart plus four hours minus three minutes, plus the device time elapsed
     * since syncTime.
     */
    public long getServerTime() {
    	return dayStart+(4*3600000)-(3*60000) + 
    	(System.currentTimeMillis()-syncTime);
	}

	/**
	 * Timers stop and the callback is told first; if the player was starting or playing,
	 * playerStopped(0) then moves to -2 and applies the next queued request, reentering the same
	 * lock.
	 */
	@Override
	public void playerException(Throwable t) {
    	synchronized(this.lock){
			this.stopTimers();
	    	if (this.callback != null) {
	    		this.callback.playerException(t);
	    	}
    		if ((state == 1) || (state == 2)) {
	    		this.playerStopped(0);
	    	}
    	}
	}

	/**
	 * Buffer reports are only passed on to the callback.
	 */
	@Override
	public void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs) {
    	synchronized(this.lock){
    	    if (this.callback != null) {
				this.callback.playerPCMFeedBuffer(isPlaying, audioBufferSizeMs, audioBufferCapacityMs);
			}
    	}
	}

	/**
	 * Sets state 2, bases startedAt on the current position, starts the timers, notifies the
	 * callback and listener, then applies one queued request, such as a stop queued during
	 * start-up.
	 */
	@Override
	public void playerStarted() {
	    Log.d("111", "Player.playerStarted()");
    	synchronized(this.lock){
            Log.d("Player2", "started()");
            this.state = 2;
            Log.d("123","playerStarted():"+position);
        	this.startedAt = System.currentTimeMillis()-position;
            this.startProgressTimer();
        	if (this.callback != null) {
        		this.callback.playerStarted();
        	}
	    	if (this.listener != null) {
	    		this.listener.showTrackInfo();
	    		listener.onPlayed();
	    	}
	    	updateQuery();
    	}
	}

	/**
	 * Any stop returns to -2, so the next play creates a new player; listener.onPaused runs only
	 * when a callback is also set. A queued URL is then played through updateQuery.
	 */
	@Override
	public void playerStopped(int perf) {
	    Log.d("111", "Player.playerStopped()");
    	synchronized(this.lock){
            Log.d("Player2", "stoped()");
            this.state = -2;
	        this.stopTimers();
        	if (this.callback != null) {
        		this.callback.playerStopped(perf);
        		if (listener != null) {
        			listener.onPaused();
        		}
        	}
	    	updateQuery();
    	}
	}
	
	/**
	 * Absolute time of what is heard now; used to find the active song or program on a station.
	 */
	public long getPlaybackTime() {
		return PlaybackController.streamStart + PlaybackController.position;
	}
	
	/**
	 * Clearing the on-air id makes the next setCurrent use the default start, and makes
	 * isTimeshift false.
	 */
	public void rewind() {
		if (!this.hasNoItem()
				&& this.getItem() instanceof RadioStation) {
			((RadioStation)this.getItem()).setOnAirId(0L);
		}
	}
	
	public String getInfo() {
		return this.info;
	}
    
    public Bitmap getCachedImage() {
    	return this.image;
    }
    
    public boolean isCollection() {
    	return !this.hasNoItem() && this.list instanceof Collection;
    }
    
    /**
     * Callers must check isCollection first, because the list is cast without a check.
     */
    public CharSequence getCollectionTitle() {
    	return ((Collection)this.list).getName();
    }
    
}

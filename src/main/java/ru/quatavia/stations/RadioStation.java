/*
 * Holds one radio station: its metadata, logo and icon bitmaps, the day's song list it extends and
 * a set of programs. Songs arrive through handleResponse, which parses server JSON in parseList
 * and either replaces the list or puts new songs in front, then notifies the listener.
 * findActiveAt and findSongOrProgram look up what airs at a given time, songs first and then
 * programs. Each list is copied under the object lock that addAll, clear and the programs update
 * also hold. The station can be built from a database cursor or from JSON, and is passed between
 * screens as a parcelable.
 */
package ru.quatavia.stations;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.quatavia.R;
import ru.quatavia.db.ListCursor;
import ru.quatavia.db.StationsTable;
import ru.quatavia.download.DownloadJob;
import ru.quatavia.model.Revision;
import ru.quatavia.programs.ChartProgramsLoader;
import ru.quatavia.programs.Program;
import ru.quatavia.songs.Song;
import ru.quatavia.songs.SongsList;
import ru.quatavia.utils.JsonParser;

public class RadioStation extends SongsList implements Parcelable {

	public static RadioStation current;

	private int stationId;
	private String title = "";
	private float frequency;
	private String logoUrl = "";
	private int rating;
	private Bitmap logo;
	private byte[] logoBytes;
	private Bitmap icon;
	private byte[] iconBytes;
	/**
	 * A nonzero value makes getLoader pick onAirLoader instead of stationLoader.
	 */
	public long onAirId;

	/**
	 * Read by findProgram and isEmpty, and emptied together with the songs in clear.
	 */
	private final ChartProgramsLoader programs = new ChartProgramsLoader();
	private final StationTimedAction stationLoader = new StationTimedAction(this);
	private final StationListAction onAirLoader = new StationListAction(this);

	public RadioStation() {
		super("stationsongsbyday");
		paged = false;
	}

	public void setFrequency(float frequency) {
		this.frequency = frequency;
	}

	public void setOnAirId(long id) {
		this.onAirId = id;
	}

	public void setLogo(Bitmap logo) {
		this.logo = logo;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the built-in station drawable when the station has no row in the stations table.
	 * When the row exists it returns the decoded stored big icon, or null if none is stored.
	 */
	public static Bitmap loadLogo(Context context, int stationId) {
		Bitmap background = null;
		ContentResolver resolver = context.getContentResolver();
		if (StationsTable.getStation(resolver, "stations", stationId) == null) {
			BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.item_station);
			background = drawable.getBitmap();
		} else {
			byte[] logo = StationsTable.getIconBig(resolver, "stations", stationId);
			if (logo != null) {
				background = BitmapFactory.decodeByteArray(logo, 0, logo.length);
			}
		}
		return background;
	}

	/**
	 * Columns are read by position: 1 id, 2 title, 3 frequency, 4 rating, 5 logo blob, 6 icon
	 * blob. Column 0 is not read, and separator rows take only the id and title.
	 */
	public static RadioStation fromCursor(Cursor cursor) {
		int stationId = cursor.getInt(1);
		RadioStation item;
		// -1000 marks a separator row
		if (stationId == -1000) {
			SeparatorRadioStation station = new SeparatorRadioStation();
			station.setStationId(stationId);
			station.setTitle(cursor.getString(2));
			item = station;
		} else {
			RadioStation station = new RadioStation();
			station.setStationId(stationId);
			station.setTitle(cursor.getString(2));
			station.setRating(cursor.getInt(4));
			station.setFrequency(cursor.getFloat(3));
			station.setLogoBytes(cursor.getBlob(5));
			station.setIconBytes(cursor.getBlob(6));
			item = station;
		}
		return item;
	}

	/**
	 * Every key is optional, so a missing one leaves the default of 0 or an empty string.
	 * Frequency goes through Float.parseFloat, so a value that is not a number throws
	 * NumberFormatException rather than JSONException.
	 */
	public static RadioStation fromJson(final JSONObject object) throws JSONException {
		RadioStation station = new RadioStation();
		if (object.has("StationID")) {
			station.setStationId(object.getInt("StationID"));
		}
		if (object.has("Title")) {
			station.setTitle(object.getString("Title"));
		}
		if (object.has("Frequency")) {
			station.setFrequency(Float.parseFloat(object.getString("Frequency")));
		}
		if (object.has("Logo")) {
			station.setLogoUrl(object.getString("Logo"));
		}
		if (object.has("Rating")) {
			station.setRating(object.getInt("Rating"));
		}
		return station;
	}

	public boolean isStreaming() {
		return false;
	}

	@Override
	public synchronized boolean addAll(int index, Collection collection) {
		return super.addAll(index, collection);
	}

	@Override
	public synchronized boolean addAll(Collection collection) {
		return super.addAll(collection);
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Copies the songs under the lock and scans the copy, so a concurrent clear or addAll cannot
	 * change the list mid-scan. Returns the first song active at time, or null.
	 */
	private Song findSong(long time) {
		List<Song> songs;
		synchronized (this) {
			songs = new ArrayList<Song>(this.size());
			songs.addAll(this);
		}
		Song found = null;
		for (Song song : songs) {
			if (song.isActiveAt(time)) {
				found = song;
				break;
			}
		}
		return found;
	}

	/**
	 * Uses the same pattern for programs, whose copy is taken under the lock that parseList and
	 * clear hold while changing them. Returns the first airing program, or null.
	 */
	private Program findProgram(long time) {
		List<Program> progs;
		synchronized (this) {
			progs = new ArrayList<Program>(programs.size());
			progs.addAll(programs);
		}
		Program found = null;
		for (Program program : progs) {
			if (program.isAiringAt(time)) {
				found = program;
				break;
			}

		}
		return found;
	}

	private ConditionalAction getLoader() {
		return onAirId != 0 ? onAirLoader : stationLoader;
	}

	@Override
	public synchronized Song get(int location) {
		return (Song) super.get(location);
	}

	/**
	 * Returns the cached icon if there is one. Otherwise it caches the default drawable for a
	 * station absent from the table, or decodes the held or stored bytes through setIconBytes.
	 * That leaves the icon null when there are no bytes or they fail to decode.
	 */
	public Bitmap loadIcon(Context context) {
		Bitmap background = icon;
		if (background == null) {
			ContentResolver resolver = context.getContentResolver();
			if (StationsTable.getStation(resolver, "stations", getStationId()) == null) {
				BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.item_station);
				background = drawable.getBitmap();
				icon = background;
			} else {
				byte[] iconBig = iconBytes != null ? iconBytes : StationsTable.getIconBig(resolver,
						"stations", getStationId());
				setIconBytes(iconBig);
			}
		}
		return icon;

	}

	@Override
	protected Song parseItem(JSONObject clip) throws JSONException {
		return Song.fromJson(clip);
	}

	/**
	 * Builds songs from the Elements array, each with its array index as position, and stamps all
	 * of them with the root StationID, or 0 when it is absent. Programs, BlocksCount, ServerTime
	 * and Revision update the station's own state along the way.
	 */
	@Override
	protected List<Song> parseList(byte[] response) {
		List<Song> parsed = new ArrayList<Song>();
		int stationId = 0;
		try {
			JSONObject root = new JsonParser().parse(response);
			if (root.has("StationID")) {
				stationId = root.getInt("StationID");
			}
			if (root.has("Elements")) {
				JSONArray array = root.getJSONArray("Elements");
				final int length = array.length();
				for (int i = 0; i < length; i++) {
					Song song = parseItem(array.getJSONObject(i));
					song.setPosition(i);
					parsed.add(song);
				}
			}
			if (root.has("Programs")) {
				JSONArray array = root.getJSONArray("Programs");
				final int length = array.length();
				// The program set is reset only when the response carries Programs. Otherwise the
				// old programs stay. It changes under the lock that findProgram copies it under.
				synchronized (this) {
					programs.clear();
					for (int i = 0; i < length; i++) {
						JSONObject item = array.getJSONObject(i);
						Program program = programs.parseItem(item);
						if (program.getTitle() == null) {
							program.setTitle(getTitle());
						}
						programs.add(program);
					}
				}
			}
			if (root.has("BlocksCount")) {
				revision.blockCount = root.getInt("BlocksCount");
			}
			if (root.has("ServerTime")) {
				serverTime = root.getLong("ServerTime");
			}
			if (root.has("Revision")) {
				revision.revisionId = (root.getInt("Revision"));
			}
		} catch (JSONException e) {
			// Songs parsed before the error are still returned, and the revision is kept.
			setRevision(null);
			e.printStackTrace();
		}
		List<Song> signed = new ArrayList<Song>();
		for (int i = 0, parsedSize = parsed.size(); i < parsedSize; i++) {
			Song song = parsed.get(i);
			song.setStationId(stationId);
			signed.add(song);
		}
		return signed;
	}

	@Override
	public void handleResponse(final DownloadJob job, byte[] response) {
		switch (job.type) {
		case 1000:
			// revision check: reload the list only when the revision changed or nothing is loaded
			int rev = parseRevision(response);
			// Example: with stored revision 5 and songs loaded, a reply of 5 only reports
			// unchanged. A reply of 6, or 5 with an empty list, clears the list, stores the new
			// value and requests the full list.
			if (rev != revision.revisionId || size() == 0) {
				clear();
				revision.revisionId = rev;
				if (listener != null) {
					listener.onRevisionChanged(revision);
				}
				requestQueue.submit(this, 1001);
			} else {
				if (listener != null) {
					listener.onRevisionUnchanged();
				}
			}
			break;
		case 1001:
		case 5056:
			// full list replaces the current content
			clear();
			// The clear above also empties programs, which parseList refills when the reply has
			// Programs.
			addAll(parseList(response));
			lastUpdate = System.currentTimeMillis();
			if (listener != null) {
				listener.onPageLoaded(this, revision);
			}
			break;
		case 2002:
			// new songs are put in front of the current ones
			List<Song> page = parseList(response);
			addAll(0, page);
			lastUpdate = System.currentTimeMillis();
			if (listener != null) {
				// Here the listener receives only the new songs, while the full-list branch passes
				// the whole station.
				listener.onPageLoaded(page, revision);
			}
			break;
		}
	}

	@Override
	protected int getPage() {
		return getStationId();
	}

	@Override
	protected String getFilter() {
		return null;
	}

	/**
	 * A station with programs but no songs still counts as not empty.
	 */
	@Override
	public boolean isEmpty() {
		return super.isEmpty() && programs.isEmpty();
	}

	public Bitmap getIcon() {
		return icon;
	}

	public int getRating() {
		return rating;
	}

	public byte[] getIconBytes() {
		return iconBytes;
	}

	/**
	 * Snapshots the songs under the lock into a cursor for the adapter.
	 */
	protected synchronized ListCursor toDbList() {
		List<Song> songs = new ArrayList<Song>();
		ListIterator<Song> iter = listIterator();
		while (iter.hasNext()) {
			songs.add(iter.next());
		}
		return toCursor(songs);
	}

	public long getOnAirId() {
		return onAirId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Looks up the item first and only then lets the chosen loader start if it is not ready, so
	 * data it fetches shows up in later calls, not in this one.
	 */
	public Object findSongOrProgram(long activeAt) {
		ConditionalAction loader = getLoader();
		Object item = findSong(activeAt);
		if (item == null) {
			item = findProgram(activeAt);
		}
		if (!loader.isReady()) {
			loader.perform();
		}
		return item;
	}

	@Override
	public synchronized void clear() {
		super.clear();
		programs.clear();
	}

	public Object findActiveAt(long time) {
		Object item = findSong(time);
		if (item == null) {
			item = findProgram(time);
		}
		return item;
	}

	/**
	 * The id is also passed to setRevisionName with the constructor's name, so the revision
	 * follows the station.
	 */
	public void setStationId(int stationId) {
		this.stationId = stationId;
		setRevisionName("stationsongsbyday", stationId);
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	/**
	 * Decodes at once so the icon and the bytes stay in step. Null clears both, and bytes that
	 * fail to decode leave the icon null.
	 */
	public void setIconBytes(byte[] iconBytes) {
		this.iconBytes = iconBytes;
		if (iconBytes == null) {
			icon = null;
		} else {
			icon = BitmapFactory.decodeByteArray(this.iconBytes, 0, this.iconBytes.length);
		}
	}

	public void setLogoBytes(byte[] logoBytes) {
		this.logoBytes = logoBytes;
		if (logoBytes == null) {
			logo = null;
		} else {
			logo = BitmapFactory.decodeByteArray(this.logoBytes, 0, this.logoBytes.length);
		}
	}

	public int getStationId() {
		return stationId;
	}

	public float getFrequency() {
		return frequency;
	}

	public byte[] getLogoBytes() {
		return logoBytes;
	}

	/**
	 * Writes fields in a fixed order that the creator must read back in. Each byte array is
	 * preceded by its length, or -1 with no data when it is null, and the songs are preceded by
	 * their count. Programs and the listener are not written. Synchronized so that size and get
	 * see one consistent list.
	 */
	@Override
	public synchronized void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(onAirId);
		dest.writeInt(stationId);
		dest.writeString(title);
		dest.writeFloat(frequency);
		dest.writeString(logoUrl);
		dest.writeInt(rating);
		dest.writeValue(logo);
		dest.writeValue(icon);
		dest.writeInt(logoBytes != null ? logoBytes.length : -1);
		if (logoBytes != null) {
			dest.writeByteArray(logoBytes);
		}
		dest.writeInt(iconBytes != null ? iconBytes.length : -1);
		if (iconBytes != null) {
			dest.writeByteArray(iconBytes);
		}
		dest.writeParcelable(revision, flags);
		final int size = this.size();
		dest.writeInt(size);
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				dest.writeParcelable(get(i), flags);
			}
		}
	}

	public static final Parcelable.Creator CREATOR = new StationCreator();
}

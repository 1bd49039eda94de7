/*
 * Holds the songs of one keyed list, loaded through RevisionList and parsed from JSON, and travels
 * between screens as a Parcelable. Once a resolver is attached it acts as its own data listener
 * and mirrors each loaded page and revision into ChartSongsTable and RevisionDb under its key.
 * Static helpers convert between song lists and cursors and find a song's index.
 */
package ru.quatavia.songs;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.db.ListCursor;
import ru.quatavia.db.RevisionDb;
import ru.quatavia.model.DataListener;
import ru.quatavia.model.Revision;
import ru.quatavia.model.RevisionList;
import ru.quatavia.utils.JsonParser;

public class SongsList extends RevisionList implements Parcelable, DataListener {
	
	public static final Parcelable.Creator CREATOR = new SongsListCreator();
	
	/**
	 * Used by the listener callbacks; it stays null until attachResolver or setContentResolver is
	 * called.
	 */
	protected ContentResolver resolver;

	public SongsList() {
		super("songs_list");
	}

	public SongsList(String key) {
		super(key);
	}

    @Override
    public int describeContents() {
        return 0;
    }

	/**
	 * Matches on both content id and position, so the same track appearing twice is told apart:
	 * with entries at positions 2 and 7, a song with position 7 finds the second one. Returns -1
	 * when nothing matches.
	 */
	public static int indexOfSong(List list, Song song) {
		int songId = song.getContentId();
    	int position = song.getPosition();
    	int n = list.size();
    	for (int i = 0; i < n; i++) {
    		Song s = (Song) list.get(i);
    		if (s.getContentId() == songId && s.getPosition() == position) {
    			return i;
    		}
    	}
    	
    	return -1;
    }
    
    /**
     * Column 0 gets the entry's list index, and columns 1 to 13 get the song fields in the order
     * Song.fromCursor reads them.
     */
    public static ListCursor toCursor(List list) {
        final ListCursor cursor = new ListCursor(ChartSongsTable.columns);
        final int columnsCount = ChartSongsTable.columns.length;
    	for (int i = 0, n = list.size(); i < n; i++) {
            final Object[] row = new Object[columnsCount];
            final Song song = (Song) list.get(i);
            row[0] = i;
			row[1] = song.getContentId();
			row[2] = song.getSongName();
			row[3] = song.getGroupName();
			row[4] = song.getArtistId();
			row[5] = song.getHasText() ? 1 : 0;
			row[6] = song.getStartAt();
			row[7] = song.getEndAt();
			row[8] = song.getSongText();
			row[9] = song.getRating();
			row[10] = song.getAlbumName();
			row[11] = song.getAlbumYear();
			row[12] = song.getProjectId();
			row[13] = song.getStationId();
            cursor.addRow(row);
    	}
    	return cursor;
    }
    
	/**
	 * Each song's position is its index in "Elements", and a missing "Elements" gives an empty
	 * list. A JSON error keeps the revision and returns the songs parsed so far.
	 */
	@Override
	protected List parseList(byte[] data) {
		List songs = new ArrayList();
		
		try {
			JsonParser parser = new JsonParser();
			JSONObject result = parser.parse(data);
			
			if (result.has("Elements")) {
				JSONArray list = result.getJSONArray("Elements");
				for (int i = 0, length = list.length(); i < length; i++) {
					JSONObject obj = list.getJSONObject(i);
					Song song = parseItem(obj);
					song.setPosition(i);
					songs.add(song);
				}
			}
			if (result.has("BlocksCount")) {
				revision.blockCount = result.getInt("BlocksCount");
			}
			if (result.has("ServerTime")) {
				serverTime = result.getLong("ServerTime");
			}
			
		} catch (JSONException e) {
			setRevision(null);
			e.printStackTrace();
		}
		
		return songs;
	}
	
	@Override
	protected Song parseItem(JSONObject object) throws JSONException {
		return Song.fromJson(object);
	}

	/**
	 * Unlike setContentResolver, this also makes the list its own listener, so later revision and
	 * page callbacks write to the database.
	 */
	public void attachResolver(ContentResolver resolver) {
		this.resolver = resolver;
		listener = this;
	}

	/**
	 * Returns null rather than an empty list when the cursor has no rows, and leaves the cursor
	 * past its last row.
	 */
	public static ArrayList fromCursor(Cursor cursor) {
		ArrayList songs = null;
		if (cursor.moveToFirst()) {
			songs = new ArrayList();
			do {
				songs.add(Song.fromCursor(cursor));
			} while (cursor.moveToNext());
		}
		return songs;
	}

	public void setContentResolver(ContentResolver resolver) {
		this.resolver = resolver;
	}

	@Override
	public void onRevisionChanged(Revision revision) {
		final String key = getKey();
		ChartSongsTable.clearChartSongs(resolver, key);
		RevisionDb.saveRevision(resolver, revision);
	}

	@Override
	public void onRevisionUnchanged() {
	}

	@Override
	public void onPageLoaded(List list, Revision revision) {
		final String key = getKey();
		RevisionDb.saveRevision(resolver, revision);
		addAll(list);
		ChartSongsTable.insertChartSongs(resolver, key, list);
	}
	
	@Override
	public void onLoadFailed() {
		
	}

	@Override
	protected String getFilter() {
		return " ";
	}

	@Override
	protected int getPage() {
		return -1;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
    	int length = size();
    	dest.writeInt(length);
    	for (int i = 0; i < length; i++) {
    		dest.writeParcelable((Song) get(i), flags);
    	}
    }
}

/*
 * Models one song or chart entry, built either from a database cursor row or from a JSON object,
 * and passed between screens as a Parcelable. The static playingSong field records which song the
 * play buttons treat as playing. isActiveAt checks a time against the song's start and end and
 * caches the parsed times after the first successful parse. parseSongText pulls lyrics out of a
 * JSON response, and load starts an ArtistPhotoLoader that reports to the given callback.
 */
package ru.quatavia.songs;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import ru.quatavia.download.ResponseCallback;
import ru.quatavia.utils.AppUtils;
import ru.quatavia.utils.JsonParser;

public class Song implements Parcelable {

	/**
	 * The creator has to read values in the same order that writeToParcel writes them.
	 */
	public static final Parcelable.Creator CREATOR = new SongCreator();
	
	private int contentId;
	private int artistId;
	private int rating;
	private int stationId;
	private int albumYear;

	private int position;
	private int projectId;
	
	// parsed from startAt / endAt on the first time check
	private long startTime;
	
	/**
	 * Set together with startTime by isBetweenTimes, and only read once startTime is non-zero.
	 */
	private long endTime;

	private boolean hasText;
	/**
	 * String fields start as empty strings, but the setters store whatever they are given,
	 * including null.
	 */
	private String songName = "";
	private String groupName = "";
	private String startAt = "";
	private String endAt = "";
	private String songText = "";
	private String albumName = "";
	/**
	 * Has no initial value and is set only through setExtraInfo; neither factory nor the parcel
	 * fills it.
	 */
	private String extraInfo;
	
	/**
	 * Shared by all screens: SongsListActivity resets it on creation and from player results, and
	 * PlayClickListener sets or clears it.
	 */
	public static Song playingSong;
	
	/**
	 * Reads columns by fixed index 1 through 14 and skips column 0, which toCursor fills with the
	 * row's list index, so the indices must follow the ChartSongsTable column order. Column 5
	 * counts as having text only when it is 1.
	 */
	public static Song fromCursor(Cursor c) {
		final Song song = new Song();
		song.setContentId(c.getInt(1));
		song.setSongName(c.getString(2));
		song.setGroupName(c.getString(3));
		song.setArtistId(c.getInt(4));
		song.setHasText(c.getInt(5) == 1);
		song.setStartAt(c.getString(6));
		song.setEndAt(c.getString(7));
		song.setSongText(c.getString(8));
		song.setRating(c.getInt(9));
		song.setAlbumName(c.getString(10));
		song.setAlbumYear(c.getInt(11));
		song.setProjectId(c.getInt(12));
		song.setStationId(c.getInt(13));
		song.setPosition(c.getInt(14));
		return song;
	}
	
	/**
	 * Each field is set only when its key is present, so absent keys keep the defaults. Start and
	 * end accept both capitalised and lower-case keys; when both appear, the lower-case one wins
	 * because it is applied second, e.g. "StartAt":"A" with "startAt":"B" gives B. HasText is true
	 * only for the value 1.
	 */
	public static Song fromJson(JSONObject songJson) throws JSONException {
		final Song song = new Song();

		if (songJson.has("ContentID")) {
			song.setContentId(songJson.getInt("ContentID"));
		}
		
		if (songJson.has("SongName")) {
			song.setSongName(songJson.getString("SongName"));
		}
		
		if (songJson.has("GroupName")) {
			song.setGroupName(songJson.getString("GroupName"));
		}

		if (songJson.has("ArtistID")) {
			song.setArtistId(songJson.getInt("ArtistID"));
		}

		if (songJson.has("AlbumName")) {
			song.setAlbumName(songJson.getString("AlbumName"));
		}

		if (songJson.has("AlbumYear")) {
			song.setAlbumYear(songJson.getInt("AlbumYear"));
		}
		
		if (songJson.has("StartAt")) {
			song.setStartAt(songJson.getString("StartAt"));
		}
		if (songJson.has("startAt")) {
			song.setStartAt(songJson.getString("startAt"));
		}
		
		if (songJson.has("EndAt")) {
			song.setEndAt(songJson.getString("EndAt"));
		}
		if (songJson.has("endAt")) {
			song.setEndAt(songJson.getString("endAt"));
		}
		
		if (songJson.has("Rating")) {
			song.setRating(songJson.getInt("Rating"));
		}
		
		if (songJson.has("HasText")) {
			song.setHasText(songJson.getInt("HasText") == 1);
		}
		
		if (songJson.has("ProjectID")) {
			song.setProjectId(songJson.getInt("ProjectID"));
		}
		
		if (songJson.has("StationID")) {
			song.setStationId(songJson.getInt("StationID"));
		}
		
		return song;
		
	}
	
	public String getAlbumName() {
		return albumName;
	}
	
	public int getAlbumYear() {
		return albumYear;
	}

	public int getArtistId() {
		return artistId;
	}

	public int getContentId() {
		return contentId;
	}

	public int getPosition() {
		return position;
	}

	public int getProjectId() {
		return projectId;
	}

	public int getRating() {
		return rating;
	}

	public int getStationId() {
		return stationId;
	}

	public String getGroupName() {
		return groupName;
	}
	
	public String getSongName() {
		return songName;
	}
	
	public String getStartAt() {
		return startAt;
	}
	
	public String getEndAt() {
		return endAt;
	}
	
	public String getSongText() {
		return songText;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public boolean getHasText() {
		return hasText;
	}
	
	public boolean startsToday() {
		return AppUtils.isSameDayAsNow(startAt);
	}

	/**
	 * Creates a new ArtistPhotoLoader for this song on every call, attaches the callback and then
	 * starts it.
	 */
	public void load(ResponseCallback callback) {
		final ArtistPhotoLoader loader = new ArtistPhotoLoader(this);
		loader.setCallback(callback);
		loader.start();
	}

	/**
	 * Returns null when the data is not valid JSON or has no "SongText"; the JSON error is only
	 * printed. The song's own songText field is left unchanged.
	 */
	public String parseSongText(byte[] data) {
		String songText = null;
		
		try {
			JsonParser parser = new JsonParser();
			JSONObject songJson = parser.parse(data);
			
			if (songJson.has("SongText")) {
				songText = songJson.getString("SongText");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return songText;
	}

	/**
	 * Once startTime is non-zero, the cached bounds are used. While it is still zero, each call
	 * parses startAt and endAt again in the fixed yyyy-MM-dd HH:mm:ss format and stores the
	 * results. Both bounds are inclusive.
	 */
	public boolean isActiveAt(long time) {
		return startTime != 0 
				? isBetween(time, startTime, endTime) 
				: isBetweenTimes(time, startAt, endAt);
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setAlbumYear(int albumYear) {
		this.albumYear = albumYear;
	}

	public void setArtistId(int artistId) {
		this.artistId = artistId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setHasText(boolean hasText) {
		this.hasText = hasText;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public void setSongText(String songText) {
		this.songText = songText;
	}

	public void setStartAt(String startAt) {
		this.startAt = startAt;
	}

	public void setEndAt(String endAt) {
		this.endAt = endAt;
	}

	public void setStationId(int stationId) {
		this.stationId = stationId;
	}

	private boolean isBetween(long time, long startAt, long endAt) {
		return startAt <= time && time <= endAt;
	}
	
	private boolean isBetweenTimes(long time, String startAt, String endAt) {
		startTime = AppUtils.parseTime("yyyy-MM-dd HH:mm:ss", startAt);
		endTime = AppUtils.parseTime("yyyy-MM-dd HH:mm:ss", endAt);
		return startTime <= time && time <= endTime;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(contentId);
		dest.writeString(songName);
		dest.writeString(groupName);
		dest.writeInt(artistId);
		dest.writeInt(hasText ? 1 : 0);
		dest.writeString(startAt);
		dest.writeString(endAt);
		dest.writeInt(rating);
		dest.writeString(albumName);
		dest.writeInt(albumYear);
		dest.writeInt(projectId);
		dest.writeInt(stationId);
		dest.writeInt(position);
	}
}

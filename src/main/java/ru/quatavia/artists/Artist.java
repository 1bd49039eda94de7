/*
 * Models one artist as a song list (it extends SongsList), built from a database cursor row, a
 * JSON object or a parcel. Setting the id also renames the revision to "artistsongs" plus an id
 * suffix, and getFilter sends that id as the filter. When songs are parsed from JSON, parseItem
 * fills in a missing artist id with this artist's id. writeToParcel writes the fields, then the
 * revision, then the songs, in the order ArtistParcelCreator reads them back.
 */
package ru.quatavia.artists;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import ru.quatavia.songs.Song;
import ru.quatavia.songs.SongsList;

public class Artist extends SongsList implements Parcelable {

    private String name;
    private int    id;
    private int    songCount;
    private int    rating;
    private int    projectId;

    public Artist() {
        super("artistsongs");
    }

    /**
     * Reads columns 1 to 5 by position and skips column 0, so the cursor's projection must put
     * name, id, song count, rating and project id in exactly that order.
     */
    public static Artist fromCursor(Cursor cursor) {
        String name = cursor.getString(1);
        int id = cursor.getInt(2);
        int songCount = cursor.getInt(3);
        int rating = cursor.getInt(4);
        int projectId = cursor.getInt(5);

        Artist artist = new Artist();
        artist.setName(name);
        artist.setId(id);
        artist.setSongCount(songCount);
        artist.setRating(rating);
        artist.setProjectId(projectId);

        return artist;
    }

    /**
     * Each key is optional: an absent key leaves the field at its default (null name, zero
     * numbers). If "ArtistID" is absent, setId is never called and the revision name is left as
     * the constructor set it.
     */
    public static Artist fromJson(JSONObject jsonObject) throws JSONException {
        Artist artist = new Artist();
        if (jsonObject.has("GroupName")) {
            artist.setName(jsonObject.getString("GroupName"));
        }
        if (jsonObject.has("ArtistID")) {
            artist.setId(jsonObject.getInt("ArtistID"));
        }
        if (jsonObject.has("SongCount")) {
            artist.setSongCount(jsonObject.getInt("SongCount"));
        }
        if (jsonObject.has("Rating")) {
            artist.setRating(jsonObject.getInt("Rating"));
        }
        if (jsonObject.has("ProjectID")) {
            artist.setProjectId(jsonObject.getInt("ProjectID"));
        }
        return artist;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setName(final String name) {
        this.name = name;
    }

    @Override
    protected void setRevisionName(String url, final int id) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(url);
        // -1 means no id suffix; negative ids are written as "_0" followed by the absolute value
        if (id != -1) {
            if (id < 0) {
                buffer.append("_").append(0).append(Math.abs(id));
            } else {
                buffer.append("_").append(id);
            }
        }
        revision.fullName = buffer.toString();
        revision.baseName = url;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public int getSongCount() {
        return songCount;
    }

    @Override
    protected Song parseItem(JSONObject object) throws JSONException {
        Song song = Song.fromJson(object);
        // An artist id of 0 from the JSON is treated as unset and replaced by this artist's id, so
        // each parsed song can be traced back to this artist.
        if (song != null && song.getArtistId() == 0) {
            song.setArtistId(id);
        }
        return song;
    }

    public void setSongCount(final int songCount) {
        this.songCount = songCount;
    }

    public String getName() {
        return name;
    }

    /**
     * Every id change rebuilds the revision name, so the name always follows the current id.
     */
    public void setId(final int id) {
        this.id = id;
        setRevisionName("artistsongs", this.id);
    }

    public int getId() {
        return id;
    }

    public void setRating(final int rating) {
        this.rating = rating;
    }

    public int getRating() {
        return rating;
    }

    @Override
    protected int getPage() {
        return -1;
    }

    @Override
    protected String getFilter() {
        // The filter is the artist id as text; for example, id 42 gives "42".
        return String.valueOf(getId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is a contract with ArtistParcelCreator.createFromParcel: name,
        // id, song count, rating, project id, revision, song count, then the songs. Changing one
        // side without the other corrupts the restored object.
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeInt(songCount);
        dest.writeInt(rating);
        dest.writeInt(projectId);
        dest.writeParcelable(this.revision, flags);
        // The size is written even when it is 0, so the reader always finds a length before any
        // songs.
        int limit = size();
        dest.writeInt(limit);
        if (limit > 0) {
            for (int i = 0; i < limit; i++) {
                dest.writeParcelable((Song) get(i), flags);
            }
        }
    }

    public static final Parcelable.Creator CREATOR = new ArtistParcelCreator();

}

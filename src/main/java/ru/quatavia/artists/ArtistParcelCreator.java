/*
 * Rebuilds an Artist from a parcel by reading values in the order Artist.writeToParcel wrote them,
 * and creates typed arrays for the Parcelable framework.
 */
package ru.quatavia.artists;

import android.os.Parcel;
import android.os.Parcelable;

import ru.quatavia.model.Revision;
import ru.quatavia.songs.Song;

final class ArtistParcelCreator implements Parcelable.Creator {

    @Override
    public Artist createFromParcel(Parcel source) {
        Artist artist = new Artist();
        artist.setName(source.readString());
        // setId also rebuilds the revision name, but setRevision two lines down replaces the
        // revision with the one that was saved.
        artist.setId(source.readInt());
        artist.setSongCount(source.readInt());
        artist.setRating(source.readInt());
        artist.setProjectId(source.readInt());
        artist.setRevision(source.readParcelable(Revision.class.getClassLoader()));
        // The song count written by writeToParcel tells how many Song parcels follow; a count of 0
        // adds none.
        int length = source.readInt();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                artist.add(source.readParcelable(Song.class.getClassLoader()));
            }
        }
        return artist;
    }

    @Override
    public Artist[] newArray(int size) {
        return new Artist[size];
    }

}

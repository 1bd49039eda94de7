/*
 * Rebuilds a RadioStation from a Parcel, reading in a fixed order that must match how it was
 * written: on-air id, station id, title, frequency, logo URL, rating, two bitmaps, two
 * length-prefixed byte arrays, a revision, then a song count and that many songs.
 */
package ru.quatavia.stations;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import ru.quatavia.model.Revision;
import ru.quatavia.songs.Song;

final class StationCreator implements Parcelable.Creator {
    @Override
    public RadioStation createFromParcel(Parcel source) {
        RadioStation s = new RadioStation();
        s.setOnAirId(source.readLong());
        s.setStationId(source.readInt());
        s.setTitle(source.readString());
        s.setFrequency(source.readFloat());
        s.setLogoUrl(source.readString());
        s.setRating(source.readInt());
        s.setLogo((Bitmap) source.readValue(Bitmap.class.getClassLoader()));
        s.setIcon((Bitmap) source.readValue(Bitmap.class.getClassLoader()));
        
        int logoBytesSz = source.readInt();
        // A length of -1 marks an absent array; the setter is then not called and the array stays
        // unset.
        if (logoBytesSz != -1) {
            byte[] logoBytes = new byte[logoBytesSz];
            source.readByteArray(logoBytes);
            s.setLogoBytes(logoBytes);
        }
        
        int iconBytesSz = source.readInt();
        if (iconBytesSz != -1) {
            byte[] iconBytes = new byte[iconBytesSz];
            source.readByteArray(iconBytes);
            s.setIconBytes(iconBytes);
        }
        
        s.setRevision(source.readParcelable(Revision.class.getClassLoader()));
        int sz = source.readInt();
        // A count of zero or less adds no songs; each song is appended in parcel order.
        if (sz > 0) {
            for (int i = 0; i < sz; i++) {
                Song song = source.readParcelable(Song.class.getClassLoader());
                s.add(song);
            }
        }
        return s;
    }

    @Override
    public RadioStation[] newArray(int size) {
        // Returns an empty array of the requested size.
        return new RadioStation[size];
    }
    
}

/*
 * Rebuilds a Song from a parcel by reading its fields one at a time. The read order and types must
 * match the order the Song was written in, or every later field shifts.
 */
package ru.quatavia.songs;

import android.os.Parcel;
import android.os.Parcelable;

final class SongCreator implements Parcelable.Creator {
	@Override
	public Song createFromParcel(Parcel source) {
		Song song = new Song();
		song.setContentId(source.readInt());
		song.setSongName(source.readString());
		song.setGroupName(source.readString());
		song.setArtistId(source.readInt());
		// Only 1 reads back as true.
		song.setHasText(source.readInt() == 1);
		song.setStartAt(source.readString());
		song.setEndAt(source.readString());
		song.setRating(source.readInt());
		song.setAlbumName(source.readString());
		song.setAlbumYear(source.readInt());
		song.setProjectId(source.readInt());
		song.setStationId(source.readInt());
		song.setPosition(source.readInt());
		return song;
	}

	@Override
	public Song[] newArray(int size) {
		return new Song[size];
	}
}

/*
 * Rebuilds a SongsList from a parcel: first a count, then that many Song parcelables loaded with
 * Song's class loader. A count of 0 gives an empty list.
 */
package ru.quatavia.songs;

import android.os.Parcel;
import android.os.Parcelable;

final class SongsListCreator implements Parcelable.Creator {
	@Override
	public SongsList createFromParcel(Parcel source) {
		SongsList list = new SongsList();
		int size = source.readInt();
		for (int i = 0; i < size; i++) {
			Song song = source.readParcelable(Song.class.getClassLoader());
			list.add(song);
		}
		return list;
	}

	@Override
	public SongsList[] newArray(int size) {
		return new SongsList[size];
	}
}

/*
 * Rebuilds a Collection from a Parcel by reading the name, the songs table, the id, the count and
 * then that many Song parcelables, in that order, so the writing side must use the same order.
 */
package ru.quatavia.collections;

import android.os.Parcel;
import android.os.Parcelable;

import ru.quatavia.songs.Song;

final class CollectionCreator implements Parcelable.Creator {
  public Collection createFromParcel(Parcel source) {
    Collection collection = new Collection();
    collection.name = source.readString();
    collection.songsTable = source.readString();
    collection.collectionId = source.readInt();
    // The count read here is stored as is and also bounds the loop; a count of zero gives an empty
    // collection.
    int count = source.readInt();
    collection.count = count;
    for (int i = 0; i < count; i++) {
      Song song = source.readParcelable(Song.class.getClassLoader());
      collection.add(song);
    }
    return collection;
  }

  public Collection[] newArray(int size) {
    return new Collection[size];
  }
}

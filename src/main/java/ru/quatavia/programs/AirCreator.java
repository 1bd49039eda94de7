/*
 * Rebuilds an Air from a parcel by reading airId, streamId, startAt, endAt and programId in that
 * order, which must match the order the writer used.
 */
package ru.quatavia.programs;

import android.os.Parcel;
import android.os.Parcelable;

final class AirCreator implements Parcelable.Creator
{
	@Override
	public Air createFromParcel(Parcel source) {
		Air air = new Air();
		air.airId = source.readInt();
		air.streamId = source.readInt();
		air.startAt = source.readString();
		air.endAt = source.readString();
		air.programId = source.readInt();
		return air;
	}
	
	@Override
	public Air[] newArray(int size) {
		return new Air[size];
	}
	
}

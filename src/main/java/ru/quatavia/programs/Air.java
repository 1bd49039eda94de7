/*
 * One broadcast of a program: air and stream ids, start and end strings, and the owning program
 * id. An Air is built from a cursor row or a JSON object and written to a Parcel. The static
 * currentAir is shared across screens to mark the air started for playback.
 */
package ru.quatavia.programs;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Air implements Parcelable {
	int streamId;
	int airId;
	String startAt;
	String endAt;
	int programId;
	
	public static Air currentAir = null;

	/**
	 * Reads columns 1 to 5 by position and skips column 0, so the query must return them in
	 * exactly this order.
	 */
	public static Air fromCursor(Cursor c) {
		Air air = new Air();
		air.airId = c.getInt(1);
		air.streamId = c.getInt(2);
		air.startAt = c.getString(3);
		air.endAt = c.getString(4);
		air.programId = c.getInt(5);
		return air;
	}

	/**
	 * A missing JSON key leaves its field at 0 or null; programId comes from the caller, not from
	 * the JSON.
	 */
	public static Air fromJson(JSONObject jsonObject, int programId)
			throws JSONException {
		Air air = new Air();
		if (jsonObject.has("AirID"))
			air.airId = jsonObject.getInt("AirID");
		if (jsonObject.has("StreamID"))
			air.streamId = jsonObject.getInt("StreamID");
		if (jsonObject.has("startAt"))
			air.startAt = jsonObject.getString("startAt");
		if (jsonObject.has("endAt"))
			air.endAt = jsonObject.getString("endAt");
		air.programId = programId;
		return air;
	}

	public static final Parcelable.Creator CREATOR = new AirCreator();

	public int getProgramId() {
		return programId;
	}

	public int getAirId() {
		return airId;
	}

	public int getStreamId() {
		return streamId;
	}

	public String getStartAt() {
		return startAt;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getEndAt() {
		return endAt;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(airId);
		dest.writeInt(streamId);
		dest.writeString(startAt);
		dest.writeString(endAt);
		dest.writeInt(programId);
	}

}

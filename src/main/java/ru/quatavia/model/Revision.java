package ru.quatavia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A list's revision on the service: fullName keys its table and stored row, baseName is its URL
 * segment, page the next block to fetch out of blockCount.
 */
public class Revision implements Parcelable
{
    public static final Parcelable.Creator<Revision> CREATOR = new RevisionCreator();

    public String fullName;
    public String baseName;
    public int revisionId;
    public int page;
    public int blockCount;

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(fullName);
        dest.writeString(baseName);
        dest.writeInt(revisionId);
        dest.writeInt(page);
        dest.writeInt(blockCount);
    }
}

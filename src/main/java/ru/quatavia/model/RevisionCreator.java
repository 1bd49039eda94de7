/*
 * Rebuilds a Revision from a Parcel by reading two strings and then three ints in a fixed order,
 * which must match the order they were written in.
 */
package ru.quatavia.model;

import android.os.Parcel;
import android.os.Parcelable;

final class RevisionCreator implements Parcelable.Creator<Revision>
{
    @Override
    public Revision createFromParcel(Parcel source)
    {
        Revision revision = new Revision();
        revision.fullName=source.readString();
        revision.baseName=source.readString();
        revision.revisionId=source.readInt();
        revision.page=source.readInt();
        revision.blockCount=source.readInt();
        return revision;
    }

    @Override
    public Revision[] newArray(int size)
    {
        return new Revision[size];
    }

}

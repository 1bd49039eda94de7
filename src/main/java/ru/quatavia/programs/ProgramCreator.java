/*
 * Rebuilds a Program from a parcel by reading its fields in a fixed order: caption, program,
 * station and project ids, title, frequency, logo, rating, revision, a counted run of airs, then
 * start and end. A parcel carries no field names, so this order must exactly mirror the writer.
 */
package ru.quatavia.programs;

import android.os.Parcel;
import android.os.Parcelable;

import ru.quatavia.model.Revision;

final class ProgramCreator implements Parcelable.Creator {
    @Override
    public Program createFromParcel(Parcel source) {
        Program program = new Program();
        program.caption = source.readString();
        program.setProgramId(source.readInt());
        program.stationId = source.readInt();
        program.projectId = source.readInt();
        program.title = source.readString();
        program.frequency = source.readFloat();
        program.logo = source.readString();
        program.rating = source.readInt();
        program.setRevision(source.readParcelable(Revision.class.getClassLoader()));
        // The count comes before the airs; zero or a negative value reads none.
        int count = source.readInt();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                program.add(source.readParcelable(Air.class.getClassLoader()));
            }
        }
        program.start = source.readString();
        program.end = source.readString();
        return program;
    }

    @Override
    public Program[] newArray(int size) {
        return new Program[size];
    }

}

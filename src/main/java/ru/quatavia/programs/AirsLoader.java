/*
 * Loads the airs of one program as a revisioned list and mirrors them into a local airs table
 * named by the list's key. setResolver must be called first: it supplies the resolver that every
 * callback writes with and registers the list as its own data listener. A changed revision clears
 * the table and saves the new revision. Each loaded page saves the revision, appends the airs in
 * memory and inserts them into the table.
 */
package ru.quatavia.programs;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.quatavia.db.AirsTable;
import ru.quatavia.db.RevisionDb;
import ru.quatavia.model.DataListener;
import ru.quatavia.model.Revision;
import ru.quatavia.model.RevisionList;

public class AirsLoader extends RevisionList implements DataListener {

    protected ContentResolver resolver;

    int programId;

    public AirsLoader() {
        super("airs");
    }

    public AirsLoader(String table) {
        super(table);
    }

    /**
     * Linear search by airId that returns -1 when nothing matches; for example, ids 5, 9, 12
     * searched for 9 give 1.
     */
    public static int indexOfAir(List airs, Air object) {
        int id = object.getAirId();
        int size = airs.size();
        for (int index = 0; index < size; index++) {
            if (((Air) airs.get(index)).getAirId() == id) return index;
        }
        return -1;
    }

    /**
     * Returns null, not an empty list, when the cursor has no rows; otherwise it returns one Air
     * per row, starting from the first row.
     */
    public static ArrayList cursorToList(Cursor cursor) {
        ArrayList result = null;
        if (cursor.moveToFirst()) {
            result = new ArrayList();
            do {
                result.add(Air.fromCursor(cursor));
            } while (cursor.moveToNext());
        }
        return result;
    }

    public void setResolver(ContentResolver resolver) {
        this.resolver = resolver;
        listener = this;
    }

    @Override
    public void onPageLoaded(List airs, Revision revision) {
        String key = getKey();
        RevisionDb.saveRevision(resolver, revision);
        addAll(airs);
        AirsTable.insertAirs(resolver, key, airs);
    }

    @Override
    public void onRevisionUnchanged() {
    }

    @Override
    public void onRevisionChanged(Revision revision) {
        String key = getKey();
        AirsTable.clearAirs(resolver, key);
        RevisionDb.saveRevision(resolver, revision);
    }

    @Override
    protected Air parseItem(JSONObject object) throws JSONException {
        return Air.fromJson(object, programId);
    }

    @Override
    protected int getPage() {
        return -1;
    }

    @Override
    protected String getFilter() {
        return null;
    }

    @Override
    public void onLoadFailed() {

    }
}

/*
 * Mirrors a RevisionList's loading events into the local database and passes completion on to an
 * optional UpdateListener. kind picks the table: 1 writes chart songs, 2 writes airs, and any
 * other value only saves the revision. A changed revision is saved and the rows cached under
 * cacheKey are cleared, so the pages that follow are inserted into an empty set.
 */
package ru.quatavia.model;

import android.content.ContentResolver;

import java.util.List;

import ru.quatavia.db.AirsTable;
import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.db.RevisionDb;

public class RevisionDbListener implements DataListener {

    private final int kind;
    private final String cacheKey;
    private final ContentResolver resolver;
    private UpdateListener listener;
    private final Object owner;

    public RevisionDbListener(int kind, String cacheKey, ContentResolver resolver, UpdateListener listener, Object owner) {
        this.kind = kind;
        this.cacheKey = cacheKey;
        this.resolver = resolver;
        this.listener = listener;
        this.owner = owner;
    }

    @Override
    public void onRevisionChanged(Revision newRevision)
    {
        RevisionDb.saveRevision(resolver, newRevision);

        if (kind == 1) {
            ChartSongsTable.clearChartSongs(resolver, cacheKey);
        }
        else if(kind == 2) {

            AirsTable.clearAirs(resolver, cacheKey);
        }
    }

    @Override
    public void onPageLoaded(List elements, Revision rev)
    {
            RevisionDb.saveRevision(resolver, rev);

            if (kind == 1) {
                ChartSongsTable.insertChartSongs(resolver, cacheKey, elements);
            }
            else if(kind == 2) {

                AirsTable.insertAirs(resolver, cacheKey, elements);
            }

            // onComplete comes before onUpdate, and owner is passed unchanged as the sender; with
            // no listener set, the rows are still written.
            if (listener != null) {
                listener.onComplete();
                listener.onUpdate(owner);
            }
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRevisionUnchanged() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onLoadFailed() {

        if (listener != null) {
            listener.onComplete();
        }
    }
}

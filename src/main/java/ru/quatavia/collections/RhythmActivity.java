/*
 * Shows the "rhythm of life" collections, one per entry of the rhythms string array, each with its
 * own song table named "collection_rhythm_song_" plus a number starting at 1. onCreate reads the
 * song being added, if any, and copies data from the old file cache into the database once. It
 * then makes sure the rhythm rows and song tables exist, and binds RhythmCollectionAdapter with
 * the play and item listeners. Playback results come back through onResultObject, which updates
 * the static playing state and refreshes the list.
 */
package ru.quatavia.collections;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

import ru.quatavia.R;
import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.db.CollectionsTable;
import ru.quatavia.db.DatabaseProvider;
import ru.quatavia.model.Revision;
import ru.quatavia.programs.Air;
import ru.quatavia.songs.Song;
import ru.quatavia.stations.RadioStation;
import ru.quatavia.ui.AbstractListActivity;
import ru.quatavia.utils.FileCache;

/**
 * Список подборок ритм жизни.
 */
public class RhythmActivity extends AbstractListActivity {

    protected View.OnClickListener playListener = new PlayCollectionClickListener(this);
    private final View.OnClickListener itemListener = new RhythmCollectionClickListener(this);

    /**
     * The song passed in as "adding.song". When it is set, the sort bar is hidden and the adapter
     * is told a song is being added. It is saved in onSaveInstanceState, so the screen keeps it
     * when it is recreated.
     */
    Song addingSong;

    Context context;

    /**
     * Однократно переносит сохранённые в файловом кэше подборки ритма жизни в базу.
     */
    private void migrateOldRhythms() {
        // Runs while the "reload_old_rhythm" flag is missing or true. The flag is cleared only
        // after the whole loop finishes, so a Throwable before the commit makes the copy run again
        // on the next onCreate.
        SharedPreferences rhythmParameters = getSharedPreferences("old_rhythm", MODE_PRIVATE);

        if (rhythmParameters != null && rhythmParameters.getBoolean("reload_old_rhythm", true)) {
            try {
                FileCache.setContext(this);
                FileCache cache = new FileCache();

                String[] rhythms = getResources().getStringArray(R.array.rhythms);
                for (int i = 0, l = rhythms.length; i < l; i++) {
                    // Index i maps to collection id i + 1 and table "collection_rhythm_song_" + (i
                    // + 1). With three rhythms these are ids 1 to 3 and tables _1 to _3.
                    String tc = "collection_rhythm_song_" + (i + 1);
                    String cn = rhythms[i];

                    // The cached entry is looked up by the rhythm's name. A rhythm with no cached
                    // bytes gets no row here.
                    byte[] buf = cache.load(rhythms[i]);
                    if (buf != null) {
                        Collection collection = new Collection();
                        collection.setName(cn);
                        collection.setCollectionId(i + 1);
                        collection.joinSongsTable("collection_rhythm_song_", String.valueOf(i + 1));

                        CollectionsTable.insertCollection(resolver, "collection_rhythm", collection);
                        DatabaseProvider.prepare(tc, 4);

                        DataInputStream dis = null;
                        try {
                            dis = new DataInputStream(new ByteArrayInputStream(buf));
                            // The cached record holds a song count, then one more int, then that
                            // many UTF song ids. The extra int is read only when the count is
                            // above zero, which keeps the stream aligned with the ids that follow.
                            int songsCount = dis.readInt();

                            if (songsCount > 0) {
                                int lastUpdatedAt = dis.readInt();

                                String[] songsIds = new String[songsCount];
                                for (int j = 0; j < songsCount; j++) {
                                    songsIds[j] = dis.readUTF();

                                    // Each song id names its own cached record. A missing record
                                    // is skipped, and an IOException while reading one song is
                                    // printed and the loop goes on to the next id.
                                    buf = cache.load(songsIds[j]);

                                    if (buf != null) {
                                        DataInputStream idis = null;

                                        try {
                                            idis = new DataInputStream(new ByteArrayInputStream(buf));

                                            Song song = new Song();
                                            // The reads must follow the stored field order
                                            // exactly: content id, song name, group name, artist
                                            // id, has-text flag, start, end, rating, album name,
                                            // album year, project id and station id.
                                            song.setContentId(idis.readInt());
                                            song.setSongName(idis.readUTF());
                                            song.setGroupName(idis.readUTF());
                                            song.setArtistId(idis.readInt());
                                            song.setHasText(idis.readBoolean());
                                            song.setStartAt(idis.readUTF());
                                            song.setEndAt(idis.readUTF());
                                            song.setRating(idis.readInt());
                                            song.setAlbumName(idis.readUTF());
                                            song.setAlbumYear(idis.readInt());
                                            song.setProjectId(idis.readInt());
                                            song.setStationId(idis.readInt());

                                            song.setPosition(0);

                                            ChartSongsTable.insertChartSong(resolver, collection.getSongsTable(), song);
                                            // The count is taken from the table again after each
                                            // insert, so the stored count matches the rows copied
                                            // so far even if a later song fails.
                                            CollectionsTable.setCollectionCount(resolver, "collection_rhythm", ChartSongsTable.countChartSongs(resolver, collection.getSongsTable()), collection.getCollectionId());
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (idis != null)
                                                try {
                                                    idis.close();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                        }
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (dis != null)
                                try {
                                    dis.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        }
                    }
                }

                SharedPreferences.Editor editor = rhythmParameters.edit();
                editor.putBoolean("reload_old_rhythm", false);
                editor.commit();

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResultObject(Object result) {
        // A Song result becomes the playing song and clears the current air and station. Any other
        // result, or null, clears the playing song. refresh() then redraws the play and pause
        // icons.
        if (result != null && result instanceof Song) {
            Song.playingSong = (Song) result;
            Air.currentAir = null;
            RadioStation.current = null;
        } else
            Song.playingSong = null;

        refresh();
    }

    @Override
    public void onPageLoaded(List items, Revision revision) {
    }

    @Override
    public void onRevisionChanged(Revision revision) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("onCreate", "RhythmActivity");

        // Saved state takes precedence over the intent, so a recreated screen keeps the song it
        // had.
        if (savedInstanceState != null) {
            addingSong = savedInstanceState.getParcelable("adding.song");
        } else {
            Intent i = getIntent();
            addingSong = i.getParcelableExtra("adding.song");
        }


        setContentView(R.layout.sort_list_activity_no_baner);

        initPlayerButton();
        // The copy runs before countCollections, so rows it inserted count toward the emptiness
        // check below.
        migrateOldRhythms();

        listView = (ListView) findViewById(R.id.list);

        context = this;

        String[] rhythms = getResources().getStringArray(R.array.rhythms);
        int rhythmsCount = rhythms.length;

        int count = CollectionsTable.countCollections(resolver, "collection_rhythm");

        for (int i = 0; i < rhythmsCount; i++) {
            String tc = "collection_rhythm_song_" + (i + 1);

            // Default rows are inserted only into an empty table. Every rhythm's song table is
            // made either way.
            if (count == 0) {
                String cn = rhythms[i];

                Collection rc = new Collection();
                rc.setName(cn);
                rc.setCollectionId(i + 1);
                rc.joinSongsTable("collection_rhythm_song_", String.valueOf(i + 1));

                CollectionsTable.insertCollection(resolver, "collection_rhythm", rc);
            }
            DatabaseProvider.prepare(tc, 4);
        }

        if (addingSong != null) {
            LinearLayout sortBar = (LinearLayout) findViewById(R.id.sort_bar);
            sortBar.setVisibility(View.GONE);
        } else {
            TextView title = (TextView) findViewById(R.id.title_soft_bar);
            title.setText(getString(R.string.rhythm_of_life));
        }

        // The adapter receives whether a song is being added, and this activity as its
        // context-menu listener.
        adapter = new RhythmCollectionAdapter(this, playListener, itemListener, addingSong != null, resolver, this);
        listView.setAdapter(adapter);

        registerForContextMenu(listView);

        reloadList();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the song under the same key that onCreate reads back from the saved state.
        outState.putParcelable("adding.song", addingSong);
        super.onSaveInstanceState(outState);
    }
}

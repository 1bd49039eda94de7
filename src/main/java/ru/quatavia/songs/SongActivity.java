/*
 * Shows one song's details and wires its action rows (play, add to collection, lyrics, rhythm,
 * artist, station and share), each through a small listener class that reads song or songsList
 * back from this activity. The song, the list it came from and the list's key arrive as intent
 * extras and are saved and restored through the instance state under the same keys. On creation
 * the list's stored revision is looked up by that key and set on the list.
 */
package ru.quatavia.songs;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.quatavia.R;
import ru.quatavia.artists.Artist;
import ru.quatavia.db.ChartArtistsTable;
import ru.quatavia.db.RevisionDb;
import ru.quatavia.db.StationsTable;
import ru.quatavia.stations.RadioStation;
import ru.quatavia.ui.AbstractActivity;

public class SongActivity extends AbstractActivity {

	/**
	 * Kept so onResultObject can switch its icon between play and pause.
	 */
	ImageView playButton;
	
	Song song;
	SongsList songsList;
	
	/**
	 * Key under which the list's revision is stored in RevisionDb.
	 */
	String songsListName;
	
	/**
	 * Shows pause when the Song result has this screen's content id and play otherwise; results of
	 * other types leave the icon unchanged.
	 */
	@Override
	protected void onResultObject(Object result) {
		if (result != null && result instanceof Song) {
			final Song streamingSong = (Song) result;
			final boolean isPlaying = streamingSong != null && song.getContentId() == streamingSong.getContentId();
			playButton.setImageResource(isPlaying ? 
					R.drawable.player_button_pause : R.drawable.player_button_play);
		} 
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d("onCreate", "SongActivity");
		
		// A saved state takes precedence over the intent, so a recreated screen restores the
		// values written by onSaveInstanceState.
		if (savedInstanceState != null) {
			song = savedInstanceState.getParcelable("song");
			songsList = savedInstanceState.getParcelable("songs_list");
			songsListName = savedInstanceState.getString("songs_list_name");
		} else {
			song = getIntent().getParcelableExtra("song");
			songsList = getIntent().getParcelableExtra("songs_list");
			songsListName = getIntent().getStringExtra("songs_list_name");
		}

		songsList.setRevision(RevisionDb.getRevision(resolver, songsListName));

		setContentView(R.layout.song);
		
		initPlayerButton(); 

		playButton = (ImageView) findViewById(R.id.song_play);
		playButton.setOnClickListener(new PlayClickListener(this));
		
		final TextView artist = (TextView) findViewById(R.id.song_artist);
		artist.setText(song.getGroupName());
		
		final TextView name = (TextView) findViewById(R.id.song_name);
		name.setText(song.getSongName());
		
		final TextView album = (TextView) findViewById(R.id.song_album);
		// Builds the album line from whatever is present. Name "Blue" with year 1999 gives "Blue,
		// 1999", a name with year 0 gives "Blue, " with the trailing separator, a year alone gives
		// "1999", and neither hides the row.
		String albumString = "";
		String albumName = song.getAlbumName();
		if (albumName != null && !albumName.equals("")) {
			albumString += albumName + ", ";
		}
		int albumYear = song.getAlbumYear();
		if (albumYear > 0) {
			albumString += albumYear;
		}
		
		if (albumString.equals("")) {
			album.setVisibility(View.GONE);
		} else {
			album.setText(albumString);
		}
		
		final LinearLayout addInCollection = (LinearLayout) this.findViewById(R.id.song_add_in_collection);
		// The activity serves both as the owner and as the Context passed to the login check.
		addInCollection.setOnClickListener(new AddToCollectionClickListener(this, this));
		
		final LinearLayout textOfSong = (LinearLayout) findViewById(R.id.song_text_of_song);
		// Without text, the row gets disabled styling and an empty-text message, and no click
		// listener is set here.
		if (song.getHasText()) {
			final ImageView textIcon = (ImageView) findViewById(R.id.song_text_icon);
			textIcon.setImageResource(R.drawable.song_icon_text);
			
			final TextView textStatus = (TextView) findViewById(R.id.song_text);
			textStatus.setTextColor(getResources().getColor(R.color.text_normal));
			
			textOfSong.setBackgroundResource(R.drawable.selector_button);
			
			textOfSong.setOnClickListener(new TextOfSongClickListener(this));
		} else {
			final ImageView textIcon = (ImageView) findViewById(R.id.song_text_icon);
			textIcon.setImageResource(R.drawable.song_icon_text_disabled);

			textOfSong.setBackgroundResource(R.drawable.list_button_center_disabled);
			
			final TextView textStatus = (TextView) findViewById(R.id.song_text);
			textStatus.setTextColor(R.color.text_disabled);
			textStatus.setTextColor(getResources().getColor(R.color.text_disabled));
			textStatus.setText(R.string.text_of_song_empty); 
		}
		
		final LinearLayout rhythm = (LinearLayout) findViewById(R.id.song_rhythm);
		rhythm.setOnClickListener(new RhythmClickListener(this));
		
		LinearLayout artistLink = (LinearLayout) findViewById(R.id.links_artist);
		// The artist row is activated only when the song has a non-zero artist id and that artist
		// is found in the chart artists table; otherwise no listener is set here and the row keeps
		// its layout appearance.
		int artistId = song.getArtistId();
		if (artistId != 0) {
			TextView artistText = (TextView) findViewById(R.id.links_artist_text);
			Artist songArtist = ChartArtistsTable.getArtist(getContentResolver(), artistId);
			
			if (songArtist != null) {
				final ImageView artistIcon = (ImageView) findViewById(R.id.links_artist_icon);
				artistIcon.setImageResource(R.drawable.song_icon_artist);
				artistText.setText(songArtist.getName());
				artistText.setTextColor(getResources().getColor(R.color.text_normal));
				artistLink.setBackgroundResource(R.drawable.selector_item_top);
				artistLink.setOnClickListener(new ArtistClickListener(this, songArtist));
			}
		} 
		
		LinearLayout stationLink = (LinearLayout) findViewById(R.id.links_station);
		int stationId = song.getStationId();
		// The station row follows the same rule, with the station looked up by id in the
		// "stations" table.
		if (stationId != 0) { 
			RadioStation station = StationsTable.getStation(getContentResolver(), "stations", stationId);
			if (station != null) {
				final ImageView stationIcon = (ImageView) findViewById(R.id.links_station_icon);
				stationIcon.setImageResource(R.drawable.song_icon_station);
				final TextView stationText = (TextView) findViewById(R.id.links_station_text);
				stationText.setTextColor(getResources().getColor(R.color.text_normal));
				stationText.setText(station.getTitle());
				stationLink.setBackgroundResource(R.drawable.selector_item_bottom);
				stationLink.setOnClickListener(new StationClickListener(this, station));
			}
		}
		
		final LinearLayout share = (LinearLayout) findViewById(R.id.song_share);
		share.setOnClickListener(new ShareClickListener(this));
	}	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys match the ones read in onCreate; putCharSequence stores the key string that
		// getString reads back.
		outState.putParcelable("song", song);
		outState.putParcelable("songs_list", songsList);
		outState.putCharSequence("songs_list_name", songsListName);
		super.onSaveInstanceState(outState);
	}
}

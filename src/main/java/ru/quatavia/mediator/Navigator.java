/*
 * Turns each screen request into an explicit Intent for one activity class, packing the arguments
 * into a Bundle under string keys for the target activity to read. Every method builds its Bundle
 * and hands it to the inherited launcher, whose extras replace the Intent's; only openDashboard
 * adds a flag. Screens that take no arguments still get an empty Bundle. Some targets are reached
 * from several methods and differ only by extras, as with AuthActivity, CollectionActivity,
 * CollectionsListActivity and RhythmActivity.
 */
package ru.quatavia.mediator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ru.quatavia.AboutActivity;
import ru.quatavia.DashboardActivity;
import ru.quatavia.artists.Artist;
import ru.quatavia.artists.ArtistActivity;
import ru.quatavia.artists.ArtistsListActivity;
import ru.quatavia.collections.Collection;
import ru.quatavia.collections.CollectionActivity;
import ru.quatavia.collections.CollectionsListActivity;
import ru.quatavia.collections.RhythmActivity;
import ru.quatavia.player.PlayerActivity;
import ru.quatavia.programs.Air;
import ru.quatavia.programs.AirActivity;
import ru.quatavia.programs.Program;
import ru.quatavia.programs.ProgramActivity;
import ru.quatavia.programs.ProgramsListActivity;
import ru.quatavia.settings.AuthActivity;
import ru.quatavia.settings.SettingsActivity;
import ru.quatavia.songs.Song;
import ru.quatavia.songs.SongActivity;
import ru.quatavia.songs.SongsList;
import ru.quatavia.songs.SongsListActivity;
import ru.quatavia.songs.TextOfSongActivity;
import ru.quatavia.stations.RadioStation;
import ru.quatavia.stations.RadioStationActivity;
import ru.quatavia.stations.RadioStationArchiveActivity;
import ru.quatavia.stations.RadioStationsListActivity;

public class Navigator extends ActivityLauncher {
    public Navigator(Activity activity) {
        super(activity);
    }


    public void openRadioStations() {

        launchActivity(RadioStationsListActivity.class, new Bundle());
    }

    /**
     * Shares AuthActivity with openAuth, which passes 1 under "auth.type". Here it is 2, and the
     * caller's id also goes under "setting.show.activity", the same key openSettings uses.
     */
    public void openAuthSettings(int showActivityId) {

        Bundle extras = new Bundle();
        extras.putInt("auth.type", 2);
        extras.putInt("setting.show.activity", showActivityId);

        launchActivity(AuthActivity.class, extras);
    }

    public void openArtist(Artist artist) {

        Bundle extras = new Bundle();
        extras.putParcelable("artist", artist);

        launchActivity(ArtistActivity.class, extras);
    }

    public void openCollection(Collection collection) {

        Bundle extras = new Bundle();
        extras.putParcelable("collection", collection);

        launchActivity(CollectionActivity.class, extras);
    }

    /**
     * The program goes under "airs_list" and the property string under "airs_list_name", the same
     * pairing that openSong uses with "songs_list" and "songs_list_name".
     */
    public void openAir(Air air, Program program, String property) {

        Bundle extras = new Bundle();
        extras.putParcelable("air", air);
        extras.putParcelable("airs_list", program);
        extras.putString("airs_list_name", property);

        launchActivity(AirActivity.class, extras);
    }

    public void openProgram(Program program) {
        Bundle extras = new Bundle();
        extras.putParcelable("program", program);

        launchActivity(ProgramActivity.class, extras);
    }

    public void openSongText(Song song) {

        Bundle extras = new Bundle();
        extras.putParcelable("song", song);

        launchActivity(TextOfSongActivity.class, extras);
    }

    public void openSong(Song song, SongsList songsList, String property) {

        Bundle extras = new Bundle();
        extras.putParcelable("song", song);
        extras.putParcelable("songs_list", songsList);
        extras.putString("songs_list_name", property);

        launchActivity(SongActivity.class, extras);
    }

    public void openRadioStation(RadioStation radioStation) {

        Bundle extras = new Bundle();
        extras.putParcelable("radio.station", radioStation);

        launchActivity(RadioStationActivity.class, extras);
    }

    /**
     * fromTime is a long under "time.to.set". The station goes under the same "radio.station" key
     * that openRadioStation uses.
     */
    public void openRadioStationArchive(RadioStation radioStation, long fromTime) {

        Bundle extras = new Bundle();
        extras.putParcelable("radio.station", radioStation);
        extras.putLong("time.to.set", fromTime);

        launchActivity(RadioStationArchiveActivity.class, extras);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing DashboardActivity in the
     * task rather than stacking another copy on top; with none in the task, a new one starts.
     */
    public void openDashboard() {
        launchActivityWithFlags(DashboardActivity.class, new Bundle(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Puts only the caller's id under "setting.show.activity", with no "auth.type" entry.
     */
    public void openSettings(int showActivityId) {

        Bundle extras = new Bundle();
        extras.putInt("setting.show.activity", showActivityId);

        launchActivity(SettingsActivity.class, extras);
    }

    /**
     * Opens the same CollectionActivity as openCollection; the extra boolean "rhythm" set to true
     * is the only difference.
     */
    public void openRhythmCollection(Collection collection) {

        Bundle extras = new Bundle();
        extras.putParcelable("collection", collection);
        extras.putBoolean("rhythm", true);

        launchActivity(CollectionActivity.class, extras);
    }

    /**
     * Passes the song under "adding.song", the key openRhythmForSong also uses for RhythmActivity.
     */
    public void openCollectionsForSong(Song song) {

        Bundle extras = new Bundle();
        extras.putParcelable("adding.song", song);

        launchActivity(CollectionsListActivity.class, extras);
    }

    public void openSongsList() {

        launchActivity(SongsListActivity.class, new Bundle());
    }

    public void openRhythmForSong(Song song) {

        Bundle extras = new Bundle();
        extras.putParcelable("adding.song", song);

        launchActivity(RhythmActivity.class, extras);
    }

    public void openArtistsList() {

        launchActivity(ArtistsListActivity.class, new Bundle());
    }

    public void openProgramsList() {

        launchActivity(ProgramsListActivity.class, new Bundle());
    }

    public void openPlayer() {
        launchActivity(PlayerActivity.class, new Bundle());
    }

    public void openAbout() {

        launchActivity(AboutActivity.class, new Bundle());
    }

    public void openAuth() {

        Bundle extras = new Bundle();
        extras.putInt("auth.type", 1);

        launchActivity(AuthActivity.class, extras);
    }

    /**
     * Opens CollectionsListActivity without the "adding.song" extra that openCollectionsForSong
     * sets.
     */
    public void openCollectionsList() {

        launchActivity(CollectionsListActivity.class, new Bundle());
    }

    /**
     * Opens RhythmActivity with no "adding.song" extra, unlike openRhythmForSong.
     */
    public void openRhythmList() {

        launchActivity(RhythmActivity.class, new Bundle());
    }
}

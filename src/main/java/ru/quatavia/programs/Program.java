/*
 * A radio program that also loads its own airs. The AirsLoader superclass fetches pages under the
 * "airs" name, filtered by this program's id, and parseItem turns each JSON entry into an Air tied
 * to the program. Programs are built from a database row or from JSON, and are parcelled together
 * with their revision and the airs loaded so far. isAiringAt checks whether a moment falls in the
 * daily HH:mm window, taken in UTC.
 */
package ru.quatavia.programs;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import ru.quatavia.download.ResponseCallback;
import ru.quatavia.utils.AppUtils;

public class Program extends AirsLoader implements Parcelable {	
	int programId;
	int stationId;
	int projectId;
	String title;
	float frequency;
	String logo;
	
	String caption;
	
	private String url;
	
	int rating;
	
	String start;
	String end;
	
	public Program(){
		super("airs");
	}
	
	/**
	 * Reads columns 1 to 8 by position. start and end are not read from the row and stay null.
	 */
	public static Program fromCursor(Cursor c){
		Program program = new Program();
		program.setCaption(c.getString(1));
		program.setProgramId(c.getInt(2));		
		program.setStationId(c.getInt(3));
		program.setProjectId(c.getInt(4));
		program.setTitle(c.getString(5));
		program.setFrequency(c.getFloat(6));
		program.setLogo(c.getString(7));
		program.setRating(c.getInt(8));
		return program;
	}
	
	/**
	 * Only ProgramID goes through its setter, so only it updates the loader id and the revision
	 * name.
	 */
	public static Program fromJson(JSONObject jsonObject) throws JSONException {
		Program program = new Program();
		if (jsonObject.has("Caption"))
			program.caption = jsonObject.getString("Caption");		
		if (jsonObject.has("ProgramID"))
			program.setProgramId(jsonObject.getInt("ProgramID"));
		if (jsonObject.has("StationID"))
			program.stationId = jsonObject.getInt("StationID");		
		if (jsonObject.has("ProjectID"))
			program.projectId = jsonObject.getInt("ProjectID");		
		if (jsonObject.has("Title"))
			program.title = jsonObject.getString("Title");
		if (jsonObject.has("Frequency"))
			program.frequency = Float.parseFloat(jsonObject.getString("Frequency"));
		if (jsonObject.has("Logo"))
			program.logo = jsonObject.getString("Logo");		
		if (jsonObject.has("Rating"))
			program.rating = jsonObject.getInt("Rating");
		if (jsonObject.has("Start"))
			program.start = jsonObject.getString("Start");
		if (jsonObject.has("End"))
			program.end = jsonObject.getString("End");
		return program;
	}
	
	
	
	/**
	 * Check whether the program is airing at given moment.
	 */
	private boolean isAiredAt(long timeMillis, String programStart, String programEnd){
		// take values in UTC
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		
		calendar.setTimeInMillis(timeMillis);
		
		// set time to 00:00:00
    	calendar.set(Calendar.HOUR_OF_DAY, 0);
    	calendar.set(Calendar.MINUTE, 0);
    	calendar.set(Calendar.SECOND, 0);
    	calendar.set(Calendar.MILLISECOND, 0);
		
    	// cut off time part
		long midnightMillis = calendar.getTimeInMillis();
		
		// The parsed times are added as offsets to UTC midnight of the given day. Example: at
		// 14:30 UTC with "12:00" and "15:00", the window is 12:00 to 15:00 and the result is true;
		// both ends are inclusive. A window such as "23:00" to "01:00" ends before it starts, so
		// it never matches.
		long startTime = AppUtils.parseTime("HH:mm", programStart) + midnightMillis;		
		long endTime = midnightMillis + AppUtils.parseTime("HH:mm", programEnd);		
		
		return (startTime <= timeMillis && timeMillis <= endTime);
	}
	
	// ### Collection Item R/O methods
	
	public boolean isAiringAt(long timeMillis){
		return isAiredAt(timeMillis, start, end);
	}
	
	public int getProgramId() {
		return programId;
	}
	public int getStationId() {
		return stationId;
	}
	public float getFrequency() {
		return frequency;
	}
	public String getTitle() {
		return title;
	}
	public int getRating() {
		return rating;
	}
	
	/**
	 * Returns time range of this program in the form:
	 *    12:00 — 15:00
	 */
	public String getTimeRange() {
		// Unset start or end values print as null.
		return start+" \u2014 "+end;
	}

	public int getProjectId() {
		return projectId;
	}
	public String getLogo() {
		return logo;
	}
	
	public String getCaption(){
		return caption;
	}

	
	/**
	 * Returns program id as a string.
	 */
	@Override
	protected String getFilter(){
		return String.valueOf(getProgramId());
	}
	
	protected int getPageLimit(){
		return -1;
	}
	
	@Override
	protected Air parseItem(JSONObject jsonObject) throws JSONException {		
		// Each air takes the programId as it is now, so setProgramId must run before parsing.
		return Air.fromJson(jsonObject, programId);
	}
	
	/**
	 * Assigning programId directly would leave the loader's programId and the cache key stale, so use this setter.
	 */
	public void setProgramId(int programId){
		// Keeps this field and the loader's field of the same name equal, then names the revision
		// after the id.
		this.programId = programId;
		super.programId = programId;
		setRevisionName("airs", this.programId);
	}
	
	public void setStationId(int stationId){
		this.stationId = stationId;
	}
	
	public void setProjectId(int projectId){
		this.projectId = projectId;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public void setFrequency(float frequency){
		this.frequency = frequency;
	}
	
	public void setLogo(String logo){
		this.logo = logo;
	}
	
	public void setCaption(String caption){
		this.caption = caption;
	}
	
	public void setRating(int rating){
		this.rating = rating;
	}
	
	public void loadLogo(ResponseCallback callback){
		ProgramLogoLoader logoLoader = new ProgramLogoLoader(this);
		logoLoader.setCallback(callback);
		logoLoader.start();
	}
	
	// ### parcelable methods
	
	public static final Parcelable.Creator CREATOR = new ProgramCreator();

	@Override
	public int describeContents() {
		return 0;
	}
	
	public void setUrl(String url){
		this.url = url;
	}
	
	public String getUrl(){
		return url;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(caption);
		dest.writeInt(programId);
		dest.writeInt(stationId);
		dest.writeInt(projectId);
		dest.writeString(title);
		dest.writeFloat(frequency);
		dest.writeString(logo);
		dest.writeInt(rating);
		dest.writeParcelable(revision, flags);
		// The count comes before the airs, so a reader knows how many Air parcelables follow.
		int s = size();
		dest.writeInt(s);
		if (s>0){
			for (int i=0;i<s;i++){
				dest.writeParcelable((Air)get(i), flags);
			}			
		}
		// start and end come after the airs, so a reader must take them in this position. url is
		// not written and is lost across a parcel.
		dest.writeString(start);
		dest.writeString(end);
	}

}

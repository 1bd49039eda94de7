/*
 * Loads the chart artists under the revision name "chartartists", parsing each JSON item into an
 * Artist and sending the filter "rating".
 */
package ru.quatavia.artists;

import org.json.JSONException;
import org.json.JSONObject;

import ru.quatavia.model.RevisionList;

public class ChartArtistsLoader extends RevisionList {

    public ChartArtistsLoader() {
        super("chartartists");
    }

    @Override
    protected Artist parseItem(JSONObject object) throws JSONException {
        return Artist.fromJson(object);
    }

    @Override
    protected int getPage() {
        return -1;
    }

    @Override
    protected String getFilter() {
        return "rating";
    }

}

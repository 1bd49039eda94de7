/*
 * Revisioned list named "chartprograms" that parses each JSON item into a Program and asks for no
 * page (-1) and no filter.
 */
package ru.quatavia.programs;

import org.json.JSONException;
import org.json.JSONObject;

import ru.quatavia.model.RevisionList;

public class ChartProgramsLoader extends RevisionList {

    public ChartProgramsLoader() {
        super("chartprograms");
    }

    @Override
    public Program parseItem(JSONObject object) throws JSONException {
        return Program.fromJson(object);
    }

    @Override
    protected int getPage() {
        return -1;
    }

    @Override
    protected String getFilter() {
        return null;
    }
}

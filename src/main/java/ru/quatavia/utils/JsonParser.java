/*
 * Parses a JSON object from bytes after dropping the first and last characters of the decoded
 * text.
 */
package ru.quatavia.utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonParser {

    public JSONObject parse(byte[] data) throws JSONException {
        String tmp = new String(data);
        // Input shorter than two characters makes substring throw. A result that is not an object
        // makes the cast throw.
        String str = tmp.substring(1, tmp.length() - 1);
        return (JSONObject) new JSONTokener(str).nextValue();
    }
}

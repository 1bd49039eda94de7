/*
 * Fetches a program's info JSON by program id and passes its logo URL on as bytes, also storing
 * the URL on the program. If the program already has a URL, start skips the download and hands
 * that URL to the callback at once with the program id as payload.
 */
package ru.quatavia.programs;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ru.quatavia.download.BaseTask;
import ru.quatavia.download.DownloadJob;

public class ProgramLogoLoader extends BaseTask {

    private Program program;
    private String programId;

    public ProgramLogoLoader(Program program) {
        this.program = program;
        this.programId = "" + program.getProgramId();
    }

    private byte[] extractLogo(byte[] result) throws JSONException {
        JSONObject object = (JSONObject) new JSONTokener(new String(result)).nextValue();

        // A result comes back only when ElementType is "Program" and Element has a Logo field; any
        // other shape gives null.
        if (object.has("ElementType")) {
            boolean isProgram = object.getString("ElementType").equals("Program");
            if (object.has("Element") && isProgram) {
                JSONObject jProgram = object.getJSONObject("Element");
                if (jProgram.has("Logo")) {
                    String url = jProgram.getString("Logo");
                    program.setUrl(url);
                    return url.getBytes();
                }
            }
        }

        return null;
    }

    @Override
    public String getUrl() {
        return "http://www.radio.example/mobilki/info/program/" + programId;
    }

    @Override
    public void onResponse(DownloadJob job, byte[] result) {
        try {
            super.onResponse(job, extractLogo(result));
        } catch (JSONException pE) {
            // ignore
        }
    }

    @Override
    public Object getPayload() {
        return programId;
    }

    @Override
    public void start() {

        if (program.getUrl() != null) {
            callback.onResult(program.getUrl().getBytes(), getPayload());
        } else {
            super.start();
        }

    }
}

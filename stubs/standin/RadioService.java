/*
 * Stand-in for the radio's web service and its ad service, which can't be had here. One server on
 * 127.0.0.1 answers every host the app names (the app's JVM reaches it through the http.proxyHost
 * and http.proxyPort settings). It works from its data file (radio-service.json) and the clock:
 * lists with revisions and blocks, a station's songs of a day, programs and their airs, search,
 * song texts, images, the audio stream, accounts (passwords over https only, its tunnels ending
 * here in TLS), collections, statistics, and the ad part
 * (banners from the data file, reported actions logged). Reports and actions are appended to the
 * log file named by the standin.log setting. The host stand-in.example takes a test's changes:
 * POST /revision/<base> raises a list's revision, POST /banner/<section>?on=0|1 turns a banner off
 * or back on.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class RadioService {
    private static final long DAY = 24 * 3600 * 1000L;
    /** The app reads ServerTime on an axis 4 hours ahead; sending it this much behind keeps every time in UTC. */
    private static final long SERVER_TIME_SHIFT = 4 * 3600L;

    private static ServerSocket server;
    /**
     * Ends the tunnels of the app's https requests, with the key of the standin.keystore file; made
     * at the first one, with the security provider that the test JVM has by then.
     */
    private static SSLSocketFactory tls;

    private final JSONObject data;
    private final String logFile;
    private final Map<String, Integer> revisions = new HashMap<>();
    private final Set<String> bannersOff = new HashSet<>();
    private final Map<String, String[]> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** Collection id to {login, title}, and to its song ids. */
    private final Map<Integer, String[]> collections = new LinkedHashMap<>();
    private final Map<Integer, List<Integer>> collectionSongs = new HashMap<>();
    private int nextCollectionId = 100;

    RadioService(JSONObject data, String logFile) throws JSONException {
        this.data = data;
        this.logFile = logFile;
        JSONObject rev = data.getJSONObject("revisions");
        for (java.util.Iterator<String> keys = rev.keys(); keys.hasNext();) {
            String base = keys.next();
            revisions.put(base, rev.getInt(base));
        }
    }

    /** Starts the service once per JVM, on the port of the standin.port setting. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        int port = Integer.parseInt(System.getProperty("standin.port", "18080"));
        String dataFile = System.getProperty("standin.data", "stubs/standin/radio-service.json");
        final RadioService service = new RadioService(
                new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)),
                System.getProperty("standin.log", "target/stand-in.log"));
        keystore(System.getProperty("standin.keystore", "target/stand-in.p12"));
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        final ExecutorService workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        });
        workers.execute(() -> {
            while (true) {
                try {
                    final Socket socket = server.accept();
                    workers.execute(() -> service.serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Makes the key and certificate of the app's https hosts with the JDK's keytool, once. */
    private static void keystore(String keystore) throws Exception {
        if (!Files.exists(Paths.get(keystore))) {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=www.radio.example", "-ext", "SAN=dns:www.radio.example,dns:static.adserver.example",
                    "-keystore", keystore, "-storetype", "PKCS12", "-storepass", "stand-in", "-keypass", "stand-in")
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make " + keystore);
            }
        }
    }

    /** The TLS end of the tunnels; the test JVM trusts the same file (javax.net.ssl.trustStore). */
    private static synchronized SSLSocketFactory tls() throws IOException {
        if (tls == null) {
            char[] password = "stand-in".toCharArray();
            try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("standin.keystore", "target/stand-in.p12")))) {
                KeyStore keys = KeyStore.getInstance("PKCS12");
                keys.load(in, password);
                KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                managers.init(keys, password);
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(managers.getKeyManagers(), null, null);
                tls = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        return tls;
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            Exchange ex = new Exchange(s);
            SSLSocket secure = null;
            if ("CONNECT".equals(ex.method)) {
                // An https request comes through the proxy setting as a tunnel, which ends here.
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                secure = (SSLSocket) tls().createSocket(s, null, s.getPort(), false);
                secure.setUseClientMode(false);
                ex = new Exchange(secure);
            }
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", new byte[0]);
            }
            if (secure != null) {
                secure.close();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    void handle(Exchange ex) throws Exception {
        String host = ex.uri.getHost() != null ? ex.uri.getHost() : ex.header("Host");
        String path = ex.uri.getRawPath();
        String[] seg = path.substring(1).split("/");
        Map<String, String> form = "POST".equals(ex.method) ? multipart(ex) : new HashMap<>();
        if (seg[0].equals("stream")) {
            stream(ex, seg);
            return;
        }
        synchronized (this) {
            route(ex, host, seg, form);
        }
    }

    private void route(Exchange ex, String host, String[] seg, Map<String, String> form) throws Exception {
        if ("stand-in.example".equals(host)) {
            control(ex, seg);
        } else if ("ads.example".equals(host) || "static.adserver.example".equals(host)) {
            ads(ex, seg);
        } else if (seg[0].equals("img")) {
            send(ex, 200, "image/png", png(seg[seg.length - 2], seg[seg.length - 1]));
        } else if (seg[0].equals("mobilki")) {
            info(ex, seg);
        } else if (seg.length > 1 && seg[0].equals("yabloko")) {
            service(ex, seg, form);
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    // ----- the radio service: /yabloko/...

    private void service(Exchange ex, String[] seg, Map<String, String> form) throws Exception {
        String base = seg[1];
        JSONObject reply;
        if (base.equals("user")) {
            account(ex, seg[2], form);
            return;
        } else if (base.equals("start")) {
            log("statistics " + new JSONObject(form));
            reply = message("Done");
        } else if (base.equals("search")) {
            reply = search(seg[2], URLDecoder.decode(seg[3], "UTF-8"));
        } else if (base.equals("songtext")) {
            JSONObject song = byId("songs", "ContentID", Integer.parseInt(seg[2]));
            reply = new JSONObject().put("SongText", song == null ? null : song.optString("text", null));
        } else if (base.equals("collections")) {
            reply = seg.length > 3 ? collectionSongs(Integer.parseInt(seg[3])) : collectionList(seg[2]);
        } else if (base.equals("collection")) {
            reply = collectionAction(seg.length > 2 ? Integer.parseInt(seg[2]) : 0, form);
        } else if (seg[2].equals("get_revision")) {
            reply = new JSONObject().put("Revision", revision(base)).put("ServerTime", serverTime());
        } else if (base.equals("stationsongsbyday")) {
            reply = stationDay(seg);
        } else {
            reply = list(base, seg);
        }
        sendJson(ex, reply);
    }

    private int revision(String base) {
        Integer rev = revisions.get(base);
        return rev == null ? 1 : rev;
    }

    private long serverTime() {
        return System.currentTimeMillis() / 1000 - SERVER_TIME_SHIFT;
    }

    /** /<base>/r_<rev>[/block_<p>][/<filter>] or /<base>/r_<rev>/new/<page>. */
    private JSONObject list(String base, String[] seg) throws JSONException {
        List<JSONObject> items;
        String filter = seg.length > 4 ? seg[seg.length - 1] : null;
        if (base.equals("chartsongs")) {
            items = sorted(lastPlayed(songs(null)), "Rating");
        } else if (base.equals("chartartists")) {
            items = sorted(artists(), "Rating");
        } else if (base.equals("artistsongs")) {
            items = sorted(lastPlayed(songs(Integer.parseInt(filter))), "Rating");
        } else if (base.equals("chartprograms")) {
            items = sorted(programs(), "Rating");
        } else if (base.equals("airs")) {
            items = filter == null ? new ArrayList<>() : airs(Integer.parseInt(filter));
        } else if (base.equals("stations")) {
            items = sorted(stations(), "Rating");
        } else {
            items = new ArrayList<>();
        }
        int size = data.getInt("blockSize");
        int blocks = Math.max(1, (items.size() + size - 1) / size);
        if (seg.length > 3 && seg[3].startsWith("block_") && !base.equals("stations")) {
            int block = Integer.parseInt(seg[3].substring(6));
            items = items.subList(Math.min(items.size(), block * size), Math.min(items.size(), (block + 1) * size));
        } else {
            blocks = 1;
        }
        return new JSONObject().put("Elements", new JSONArray(items)).put("BlocksCount", blocks).put("ServerTime", serverTime());
    }

    /** /stationsongsbyday/r_<rev>/<id>, /r_<rev>/new/<id> or /<yyyyMMdd>/<id>: the station's songs, newest first. */
    private JSONObject stationDay(String[] seg) throws Exception {
        int stationId = Integer.parseInt(seg[seg.length - 1]);
        JSONObject station = byId("stations", "StationID", stationId);
        long now = System.currentTimeMillis();
        long from = now - now % DAY;
        long to = now;
        if (seg[2].equals("new") || seg[3].equals("new")) {
            from = now - 30000;
        } else if (!seg[2].startsWith("r_")) {
            SimpleDateFormat day = utc("yyyyMMdd");
            from = day.parse(seg[2]).getTime();
            to = Math.min(now, from + DAY);
        }
        List<JSONObject> songs = station == null ? new ArrayList<>() : schedule(station, from, to);
        Collections.reverse(songs);
        JSONArray programs = new JSONArray();
        for (JSONObject program : programs()) {
            if (program.getInt("StationID") == stationId) {
                programs.put(program);
            }
        }
        return new JSONObject().put("StationID", stationId).put("Elements", new JSONArray(songs)).put("Programs", programs)
                .put("BlocksCount", 1).put("ServerTime", serverTime()).put("Revision", revision("stationsongsbyday"));
    }

    /** The station's playlist played round from each midnight, the songs that start in [from, to). */
    private List<JSONObject> schedule(JSONObject station, long from, long to) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        JSONArray playlist = station.getJSONArray("playlist");
        SimpleDateFormat time = utc("yyyy-MM-dd HH:mm:ss");
        long start = from - from % DAY;
        for (int i = 0; start < to; i++) {
            JSONObject entry = byId("songs", "ContentID", playlist.getInt(i % playlist.length()));
            long end = start + entry.getLong("duration") * 1000;
            if (end > from) {
                result.add(song(entry).put("StationID", station.getInt("StationID"))
                        .put("StartAt", time.format(new Date(start))).put("EndAt", time.format(new Date(end))));
            }
            start = end;
        }
        return result;
    }

    private JSONObject search(String category, String query) throws JSONException {
        String type = category.equals("station") ? "radiostation" : category;
        String key = category.equals("song") ? "SongName" : category.equals("artist") ? "GroupName" : "Title";
        List<JSONObject> all = category.equals("song") ? lastPlayed(songs(null)) : category.equals("artist") ? artists()
                : category.equals("station") ? stations() : programs();
        JSONArray found = new JSONArray();
        for (JSONObject item : all) {
            if (item.optString(key).toLowerCase().contains(query.trim().toLowerCase())) {
                found.put(item);
            }
        }
        if (found.length() == 0) {
            return message("Nothing found");
        }
        return new JSONObject().put("ElementType", type).put("Element", found);
    }

    /** /mobilki/info/artist/<id> and /mobilki/info/program/<id>, not wrapped. */
    private void info(Exchange ex, String[] seg) throws IOException, JSONException {
        String kind = seg[2];
        String image = "http://www.radio.example/img/" + kind + "/72x72/" + seg[3] + ".png";
        JSONObject reply = new JSONObject().put("ElementType", kind.equals("artist") ? "Artist" : "Program")
                .put("Element", new JSONObject().put(kind.equals("artist") ? "Photo" : "Logo", image));
        send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** /stream/<station or stream id>/<seconds>: some bytes, sent slowly for at most a minute. */
    private void stream(Exchange ex, String[] seg) throws IOException, JSONException {
        if (byId("stations", "StationID", Integer.parseInt(seg[1])) == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        // The body carries no encoded audio, only blank bytes with no length given, so the player
        // sees a stream of data but never sound; a live radio stream sends AAC frames without this
        // one-minute end.
        OutputStream out = ex.reply(200, "audio/aacp", -1);
        byte[] chunk = new byte[4096];
        try {
            for (int i = 0; i < 300; i++) {
                out.write(chunk);
                out.flush();
                Thread.sleep(200);
            }
        } catch (IOException | InterruptedException e) {
            // the player went away
        }
    }

    // ----- accounts and collections

    private void account(Exchange ex, String action, Map<String, String> form) throws IOException, JSONException {
        String login = form.get("login");
        JSONObject reply;
        if (!ex.secure && (action.equals("register") || action.equals("login"))) {
            reply = error("Passwords are taken over https only");
        } else if (action.equals("register")) {
            if (login == null || login.isEmpty() || users.containsKey(login)) {
                reply = error("The login " + login + " is already taken");
            } else {
                users.put(login, new String[] { form.get("password"), form.get("email") });
                reply = message("Done").put("UserID", login);
            }
        } else if (action.equals("login")) {
            String[] user = users.get(login);
            if (user == null || !user[0].equals(form.get("pass"))) {
                reply = error("Wrong login or password");
            } else {
                String session = UUID.randomUUID().toString();
                sessions.put(session, login);
                ex.addHeader("Set-Cookie", "session=" + session + "; Path=/");
                reply = message("Done").put("UserID", login);
            }
        } else {
            reply = message("Done");
        }
        sendJson(ex, reply);
    }

    private JSONObject collectionList(String login) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String[]> c : collections.entrySet()) {
            if (c.getValue()[0].equals(login)) {
                list.put(new JSONObject().put("CollectionID", c.getKey()).put("Title", c.getValue()[1]));
            }
        }
        return new JSONObject().put("ElementType", "Collection").put("Elements", list);
    }

    private JSONObject collectionSongs(int id) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int songId : collectionSongs.getOrDefault(id, new ArrayList<>())) {
            list.add(song(byId("songs", "ContentID", songId)));
        }
        return new JSONObject().put("ElementType", "Song").put("Elements", new JSONArray(lastPlayed(list)));
    }

    /** POST /collection (add, edit, del) and /collection/<id> (add_song, del_song). */
    private JSONObject collectionAction(int id, Map<String, String> form) throws JSONException {
        String action = form.get("action");
        if (action.equals("add")) {
            String login = loginOf(form.get("Cookie"));
            if (login == null) {
                return error("Not logged in");
            }
            collections.put(nextCollectionId, new String[] { login, form.get("title") });
            collectionSongs.put(nextCollectionId, new ArrayList<>());
            return new JSONObject().put("CollectionID", nextCollectionId++);
        }
        if (id == 0) {
            id = Integer.parseInt(form.get("collectionId"));
        }
        if (!collections.containsKey(id)) {
            return error("No such collection");
        }
        if (action.equals("edit")) {
            collections.get(id)[1] = form.get("title");
        } else if (action.equals("del")) {
            collections.remove(id);
            collectionSongs.remove(id);
        } else {
            Integer song = Integer.valueOf(form.get("songId"));
            List<Integer> songs = collectionSongs.get(id);
            if (action.equals("add_song")) {
                if (songs.contains(song)) {
                    return error("The song is already in the collection");
                }
                songs.add(song);
            } else if (!songs.remove(song)) {
                return error("The song is not in the collection");
            }
        }
        return message("Done");
    }

    /** The login of the session cookie that comes back on POSTs, or null. */
    private String loginOf(String cookie) {
        int at = cookie == null ? -1 : cookie.indexOf("session=");
        return at < 0 ? null : sessions.get(cookie.substring(at + 8).split(";")[0].trim());
    }

    // ----- the ad service

    private void ads(Exchange ex, String[] seg) throws IOException, JSONException {
        String query = ex.uri.getRawQuery();
        if (seg[0].equals("services")) {
            String section = param(query, "sec");
            if (seg[1].equals("submit")) {
                log("ad " + query);
                send(ex, 200, "text/plain", "OK\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject banner = bannersOff.contains(section) ? null : data.getJSONObject("banners").optJSONObject(section);
            String body = banner == null ? "" : "<meta name=\"adwired\" content=\"" + banner.getString("id") + ";;;;;"
                    + banner.getString("clickKey") + ";" + banner.getInt("placement") + "\">\n";
            send(ex, 200, "text/html", body.getBytes(StandardCharsets.UTF_8));
            return;
        }
        // /content/<i>/<d>/.../banner.html or the banner's image (banner.png unless the data names
        // another; a .gif is a GIF)
        StringBuilder id = new StringBuilder();
        for (int i = 1; i < seg.length - 1; i++) {
            id.append(seg[i]);
        }
        JSONObject banner = null;
        JSONObject banners = data.getJSONObject("banners");
        for (java.util.Iterator<String> keys = banners.keys(); keys.hasNext();) {
            JSONObject b = banners.getJSONObject(keys.next());
            if (b.getString("id").equals(id.toString())) {
                banner = b;
            }
        }
        String name = seg[seg.length - 1];
        if (banner == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else if (name.endsWith(".png") || name.endsWith(".gif")) {
            send(ex, 200, "image/" + name.substring(name.length() - 3), image(320, 50, new Color(0xE0A020), name.substring(name.length() - 3)));
        } else {
            String meta = banner.optInt("closeDelay") + ";" + banner.optInt("hideDelay") + ";" + banner.optString("phone") + ";"
                    + banner.optString("link") + ";" + banner.optString("mail") + ";" + banner.optString("callback") + ";;"
                    + banner.optString("type") + ";0; ; ; ; ";
            String page = "<meta name=\"viewport\" content=\"width=320, height=50\">\n<meta name=\"adwired\" content=\"" + meta
                    + "\">\n" + (banner.optString("image", "banner.png").isEmpty() ? "" : "<img src=\"" + banner.optString("image", "banner.png") + "\">\n");
            send(ex, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** stand-in.example: POST /revision/<base> and /banner/<section>?on=0|1. */
    private void control(Exchange ex, String[] seg) throws IOException {
        if (seg[0].equals("revision")) {
            revisions.put(seg[1], revision(seg[1]) + 1);
        } else if ("0".equals(param(ex.uri.getRawQuery(), "on"))) {
            bannersOff.add(seg[1]);
        } else {
            bannersOff.remove(seg[1]);
        }
        send(ex, 200, "text/plain", "OK\n".getBytes(StandardCharsets.UTF_8));
    }

    // ----- the catalogue

    private List<JSONObject> stations() throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        JSONArray all = data.getJSONArray("stations");
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            result.add(new JSONObject().put("StationID", s.getInt("StationID")).put("Title", s.getString("Title"))
                    .put("Frequency", s.getString("Frequency")).put("Rating", s.getInt("Rating")));
        }
        return result;
    }

    /** All songs, or one artist's, each with its artist's name. */
    private List<JSONObject> songs(Integer artistId) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        JSONArray all = data.getJSONArray("songs");
        for (int i = 0; i < all.length(); i++) {
            if (artistId == null || all.getJSONObject(i).getInt("ArtistID") == artistId) {
                result.add(song(all.getJSONObject(i)));
            }
        }
        return result;
    }

    private JSONObject song(JSONObject s) throws JSONException {
        JSONObject song = new JSONObject(s.toString());
        song.put("GroupName", byId("artists", "ArtistID", s.getInt("ArtistID")).getString("GroupName"));
        song.put("HasText", s.has("text") ? 1 : 0);
        song.remove("text");
        return song;
    }

    /** The songs, each with the station and times of its last play since yesterday, if a station plays it. */
    private List<JSONObject> lastPlayed(List<JSONObject> songs) throws JSONException {
        long now = System.currentTimeMillis();
        JSONArray stations = data.getJSONArray("stations");
        for (int i = 0; i < stations.length(); i++) {
            for (JSONObject played : schedule(stations.getJSONObject(i), now - now % DAY - DAY, now)) {
                for (JSONObject song : songs) {
                    if (played.getInt("ContentID") == song.getInt("ContentID")) {
                        song.put("StationID", played.get("StationID")).put("StartAt", played.get("StartAt")).put("EndAt", played.get("EndAt"));
                    }
                }
            }
        }
        return songs;
    }

    private List<JSONObject> artists() throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        JSONArray all = data.getJSONArray("artists");
        for (int i = 0; i < all.length(); i++) {
            JSONObject artist = new JSONObject(all.getJSONObject(i).toString());
            result.add(artist.put("SongCount", songs(artist.getInt("ArtistID")).size()));
        }
        return result;
    }

    private List<JSONObject> programs() throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        JSONArray all = data.getJSONArray("programs");
        for (int i = 0; i < all.length(); i++) {
            JSONObject program = new JSONObject(all.getJSONObject(i).toString());
            program.put("Frequency", byId("stations", "StationID", program.getInt("StationID")).getString("Frequency"));
            result.add(program);
        }
        return result;
    }

    /** The program's airs of the archive days, newest first, up to now. */
    private List<JSONObject> airs(int programId) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        JSONObject program = byId("programs", "ProgramID", programId);
        if (program == null) {
            return result;
        }
        SimpleDateFormat time = utc("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        long start = minutes(program.getString("Start"));
        long end = minutes(program.getString("End"));
        for (int day = 0; day < data.getInt("archiveDays"); day++) {
            long midnight = now - now % DAY - day * DAY;
            if (midnight + start < now) {
                result.add(new JSONObject().put("AirID", programId * 100 + day).put("StreamID", program.getInt("StationID"))
                        .put("startAt", time.format(new Date(midnight + start))).put("endAt", time.format(new Date(midnight + end))));
            }
        }
        return result;
    }

    private static long minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return (Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1])) * 60000L;
    }

    private JSONObject byId(String list, String key, int id) throws JSONException {
        JSONArray all = data.getJSONArray(list);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt(key) == id) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static List<JSONObject> sorted(List<JSONObject> items, final String key) {
        items.sort((a, b) -> b.optInt(key) - a.optInt(key));
        return items;
    }

    // ----- HTTP helpers

    private static JSONObject message(String text) throws JSONException {
        return new JSONObject().put("Message", text);
    }

    private static JSONObject error(String text) throws JSONException {
        return new JSONObject().put("Error", text);
    }

    /**
     * The app's JsonParser drops the first and the last character of a reply. Replies are packed
     * with gzip, which the app tells by the body's first two bytes.
     */
    private void sendJson(Exchange ex, JSONObject reply) throws IOException {
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
            gzip.write(("(" + reply + ")").getBytes(StandardCharsets.UTF_8));
        }
        send(ex, 200, "text/plain; charset=utf-8", packed.toByteArray());
    }

    void send(Exchange ex, int code, String type, byte[] body) throws IOException {
        ex.reply(code, type, body.length).write(body);
    }

    /** The parts of the app's multipart/form-data body (boundary "edge"), with the Cookie header. */
    private Map<String, String> multipart(Exchange ex) throws IOException {
        Map<String, String> parts = new HashMap<>();
        String body = new String(ex.body, StandardCharsets.UTF_8);
        for (String part : body.split("--edge")) {
            int name = part.indexOf("name=\"");
            int value = part.indexOf("\r\n\r\n");
            if (name >= 0 && value >= 0) {
                parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(value + 4, part.length() - 2));
            }
        }
        String cookie = ex.header("Cookie");
        if (cookie != null) {
            parts.put("Cookie", cookie);
        }
        return parts;
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** A plain square of the size the path asks for (a number or WxH), its colour from the id. */
    private static byte[] png(String size, String file) throws IOException {
        int n = Integer.parseInt(size.split("x")[0]);
        int id = Integer.parseInt(file.replace(".png", ""));
        return image(n, n, Color.getHSBColor((id * 0.27f) % 1f, 0.6f, 0.8f));
    }

    private static byte[] image(int width, int height, Color color) throws IOException {
        return image(width, height, color, "png");
    }

    private static byte[] image(int width, int height, Color color, String format) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private synchronized void log(String line) {
        try (Writer w = new FileWriter(logFile, true)) {
            w.write(line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

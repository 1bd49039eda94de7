/*
 * Talks to the collections server. Each public method submits a typed job to a DownloadManager:
 * 1001 loads the list, 1002 creates, 1003 deletes and 1004 renames. createJob builds the request
 * for that type, and handleResponse(DownloadJob) unpacks a gzip body when needed before the typed
 * handleResponse parses it and notifies the CollectionsListener. Job tags carry the request
 * parameters through to the response handler, so the tag layout built by each submit method must
 * match what the builders and handlers read. cancel nulls the downloader, so the loader must not
 * be reused after it.
 */
package ru.quatavia.collections;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.quatavia.R;
import ru.quatavia.download.DownloadJob;
import ru.quatavia.download.DownloadManager;
import ru.quatavia.model.Revision;
import ru.quatavia.model.RevisionList;
import ru.quatavia.settings.AuthManager;
import ru.quatavia.utils.AppUtils;
import ru.quatavia.utils.JsonParser;

public class CollectionsLoader extends RevisionList {
  /**
   * Receives every result; each notification is guarded, so results are dropped while it is null.
   */
  protected CollectionsListener collectionsListener;
  /**
   * Set by cancel and cleared by each submit method; while it is true, handleResponse(DownloadJob)
   * ignores all responses.
   */
  private boolean cancelled;
  private DownloadManager downloader;

  public CollectionsLoader() {
    super("list_collections");
    if (this.downloader == null) {
      this.downloader = new DownloadManager();
    }
  }

  /**
   * Builds a multipart body with action=del and the collection id from tag[0]. The whole {id,
   * title} tag stays on the job, so the 1003 handler can report the title.
   */
  private DownloadJob buildDeleteRequest(Object tag) {
    StringBuilder url = new StringBuilder("http://www.radio.example/yabloko");
    url.append("/collection");

    Log.d("*** delCollectionOnServer", "url=" + url);

    Object[] params = (Object[]) tag;

    // Unboxes tag[0]; a tag that is not an array with an Integer first element throws
    // ClassCastException here.
    int colId = ((Integer) params[0]).intValue();
    // getBytes encodes with the platform default charset.
    byte[][] fieldsList = {"del".getBytes(), String.valueOf(colId).getBytes()};
    String[] fieldTypes = {"text/plain", "text/plain"};
    String[] fieldNames = {"action", "collectionId"};

    byte[] postData = DownloadManager.buildMultipart(fieldNames, fieldTypes, fieldsList);
    DownloadJob job =
        new DownloadJob(
            1003,
            url.toString(),
            1,
            postData,
            this,
            tag,
            5000L);
    Log.d("*** task download", "url=" + url);
    return job;
  }

  /**
   * The list URL ends with the current login from AuthManager; the job has no body and a null tag.
   */
  private DownloadJob buildListRequest() {
    StringBuilder url = new StringBuilder("http://www.radio.example/yabloko");
    url.append("/collections/");
    url.append(AuthManager.getInstance().getLogin());

    Log.d("*** downloadList", "url=" + url);

    return new DownloadJob(
        1001, url.toString(), 0, null, this, null, 5000L);
  }

  /**
   * Reads the id from tag[0] and the new name from tag[2], matching the {id, oldTitle, newName}
   * array that editCollection builds. String.valueOf turns a null name into the text null instead
   * of throwing.
   */
  private DownloadJob buildEditRequest(Object tag) {
    StringBuilder url = new StringBuilder("http://www.radio.example/yabloko");
    url.append("/collection");

    Log.d("*** editCollectionOnServer", "url=" + url);

    Object[] params = (Object[]) tag;

    int colId = ((Integer) params[0]).intValue();
    String colName = (String) params[2];

    byte[][] fieldsList = {
      "edit".getBytes(), String.valueOf(colId).getBytes(), String.valueOf(colName).getBytes()
    };

    String[] fieldTypes = {"text/plain", "text/plain", "text/plain"};
    String[] fieldNames = {"action", "collectionId", "title"};

    byte[] postData = DownloadManager.buildMultipart(fieldNames, fieldTypes, fieldsList);
    DownloadJob job =
        new DownloadJob(
            1004,
            url.toString(),
            1,
            postData,
            this,
            tag,
            5000L);
    Log.d("*** task download", "url=" + url);
    return job;
  }

  /**
   * The tag is the plain title string, which the 1002 handler reads back as the new collection's
   * name; a null title throws at getBytes.
   */
  private DownloadJob buildNewRequest(String title) {
    StringBuilder url = new StringBuilder("http://www.radio.example/yabloko");
    url.append("/collection");

    Log.d("*** newCollectionOnServer", "url=" + url);

    byte[][] fieldsList = {"add".getBytes(), title.getBytes()};
    String[] fieldTypes = {"text/plain", "text/plain"};
    String[] fieldNames = {"action", "title"};

    byte[] postData = DownloadManager.buildMultipart(fieldNames, fieldTypes, fieldsList);
    DownloadJob job =
        new DownloadJob(
            1002, url.toString(), 1, postData, this, title, 5000L);
    Log.d("*** task download", "url=" + url);
    return job;
  }

  @Override
  protected List<Collection> parseList(byte[] responseBody) {
    List<Collection> list = new ArrayList<Collection>();

    try {
      JSONObject jsonObject = new JsonParser().parse(responseBody);

      boolean isList = false;
      if (jsonObject.has("ElementType")) {
        String type = jsonObject.getString("ElementType");
        isList = type.equals("Collection");
      }

      if (jsonObject.has("Elements") && isList) {
        JSONArray elements = jsonObject.getJSONArray("Elements");
        int len = elements.length();

        for (int i = 0; i < len; i++) {
          JSONObject item = elements.getJSONObject(i);

          int id = 0;
          if (item.has("CollectionID")) id = item.getInt("CollectionID");

          String title = null;
          if (item.has("Title")) title = item.getString("Title");

          if (title != null && id != 0) {
            Collection col = new Collection();
            col.joinSongsTable("collection_songs_", String.valueOf(id));
            col.collectionId = id;
            col.name = title;
            col.count = -1;
            list.add(col);
          }
        }
      }
    } catch (JSONException e) {
      // On malformed JSON the revision is reset to null, and any collections parsed before the
      // error are still returned.
      setRevision(null);
      e.printStackTrace();
    }

    return list;
  }

  @Override
  public DownloadJob createJob(int type, Object tag) {
    DownloadJob job = null;
    switch (type) {
      case 1001: // collections list
        job = buildListRequest();
        break;
      case 1002: // new collection
        job = buildNewRequest((String) tag);
        break;
      case 1003: // delete collection
        job = buildDeleteRequest(tag);
        break;
      case 1004: // edit collection
        job = buildEditRequest(tag);
        break;
    }
    return job;
  }

  /**
   * The list response is parsed whole in parseList, so these hooks return null or zero.
   */
  @Override
  protected String getFilter() {
    return null;
  }

  @Override
  protected Collection parseItem(JSONObject item) {
    return null;
  }

  @Override
  protected int getPage() {
    return 0;
  }

  /**
   * Clears cancelled so the response will be handled, then queues a list job with no tag.
   */
  public void load() {
    this.cancelled = false;
    this.downloader.submit(this, 1001);
  }

  @Override
  public void onJobStarted(int jobType) {}

  /**
   * The {id, title} order is read by buildDeleteRequest at index 0 and by the 1003 handler at
   * index 1.
   */
  public void deleteCollection(int aId, String aTitle) {
    this.cancelled = false;
    Object[] params = {aId, aTitle};
    this.downloader.submitWithTag(this, 1003, params);
  }

  /**
   * Index 0 is sent as collectionId, index 1 is reported as the old title, and index 2 is both
   * sent and reported as the new title.
   */
  public void editCollection(int aId, String aTitle, String newName) {
    this.cancelled = false;
    Object[] params = {aId, aTitle, newName};
    this.downloader.submitWithTag(this, 1004, params);
  }

  public void newCollection(String aName) {
    this.cancelled = false;
    this.downloader.submitWithTag(this, 1002, aName);
  }

  @Override
  public void handleResponse(DownloadJob job, byte[] response) {
    int id;
    switch (job.type) {
      case 1001:
        // clear runs before parsing whether or not a listener is set, but parsing is skipped when
        // none is.
        clear();
        if (this.collectionsListener != null) {
          List<Collection> page = parseList(response);
          this.collectionsListener.onCollectionsLoaded(page);
        }
        break;
      case 1002:
        // A zero id counts as failure. Otherwise, an id such as 12 yields a collection joined to
        // collection_songs_ and 12 and named after the tag string; unlike parseList, its count is
        // left unset.
        id = parseNewCollectionId(response);
        if (id != 0) {
          String name = (String) job.tag;
          Collection col = new Collection();
          col.joinSongsTable("collection_songs_", String.valueOf(id));
          col.collectionId = id;
          col.name = name;

          if (this.collectionsListener != null) {
            this.collectionsListener.onCollectionCreated(col, R.string.favorite_new_collection_done);
          }
        } else {
          if (this.collectionsListener != null) {
            this.collectionsListener.onRequestFailed(R.string.favorite_new_collection_error);
          }
        }
        break;
      case 1003:
        // Success requires Message equal to Done and no Error key.
        if (isDeleteDone(response)) {
          String name = (String) ((Object[]) job.tag)[1];
          if (this.collectionsListener != null) {
            this.collectionsListener.onCollectionDeleted(name, R.string.favorite_del_collection_done);
          }
        } else {
          if (this.collectionsListener != null) {
            this.collectionsListener.onRequestFailed(R.string.favorite_del_collection_error);
          }
        }
        break;
      case 1004:
        if (isEditDone(response)) {
          Object[] params = (Object[]) job.tag;
          String oldTitle = (String) params[1];
          String newTitle = (String) params[2];
          if (this.collectionsListener != null) {
            this.collectionsListener.onCollectionRenamed(oldTitle, newTitle, R.string.favorite_edit_collection_done);
          }
        } else {
          if (this.collectionsListener != null) {
            this.collectionsListener.onRequestFailed(R.string.favorite_edit_collection_error);
          }
        }
        break;
    }
  }

  @Override
  public void onJobFailed(DownloadJob job) {
    if (collectionsListener != null) {
      collectionsListener.onRequestFailed(R.string.network_error);
    }
  }

  public void setListener(CollectionsListener listener) {
    this.collectionsListener = listener;
  }

  @Override
  public boolean handleResponse(DownloadJob job) {
    boolean result = false;

    if (job != null && !this.cancelled && job.responseCode == HttpURLConnection.HTTP_OK && job.responseBody != null) {
      InputStream realStream = null;
      InputStream stream = new ByteArrayInputStream(job.responseBody);

      try {
        if (job.responseBody != null) {
          if (AppUtils.isGzip(job.responseBody)) {
            realStream = new GZIPInputStream(stream);
          } else {
            realStream = stream;
          }
          handleResponse(job, AppUtils.readStream(realStream));
        }
      } catch (Throwable t) {
        t.printStackTrace();
        onJobFailed(job);
      } finally {
        // Closing the gzip wrapper also closes the byte stream beneath it; errors from close are
        // ignored.
        if (realStream != null)
          try {
            realStream.close();
          } catch (IOException e) {
          }
      }

      // the job counts as handled even when processing the body failed, which is reported
      result = true;
    }

    return result;
  }

  /**
   * Returns the CollectionID field, or 0 when it is missing or the JSON can't be parsed.
   */
  public int parseNewCollectionId(byte[] responseBody) {
    int id = 0;

    try {
      JSONObject jsonObject = new JsonParser().parse(responseBody);
      if (jsonObject.has("CollectionID")) {
        id = jsonObject.getInt("CollectionID");
      } else {
        if (jsonObject.has("Error")) {
          id = 0;
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
      id = 0;
    }

    return id;
  }

  @Override
  public void cancel() {
    cancelled = true;
    if (this.downloader != null) {
      this.downloader.shutdown();
      this.downloader = null;
    }
  }

  /**
   * Returns true only when Message equals Done and no Error key is present; an Error key overrides
   * a Done message, and unparseable JSON gives false.
   */
  public boolean isDeleteDone(byte[] responseBody) {
    boolean isDeleted = false;
    try {
      JSONObject jsonObject = new JsonParser().parse(responseBody);

      if (jsonObject.has("Message")) {
        String text = jsonObject.getString("Message");
        isDeleted = text.equals("Done");
      }

      if (jsonObject.has("Error")) {
        isDeleted = false;
      }
    } catch (JSONException e) {
      e.printStackTrace();
      isDeleted = false;
    }

    return isDeleted;
  }

  /**
   * Uses the same rule as isDeleteDone: {Message: Done} gives true, while {Message: Done, Error:
   * x} gives false.
   */
  public boolean isEditDone(byte[] responseBody) {
    boolean isEdited = false;

    try {
      JSONObject jsonObject = new JsonParser().parse(responseBody);

      if (jsonObject.has("Message")) {
        String text = jsonObject.getString("Message");
        isEdited = text.equals("Done");
      }

      if (jsonObject.has("Error")) {
        isEdited = false;
      }
    } catch (JSONException e) {
      e.printStackTrace();
      isEdited = false;
    }

    return isEdited;
  }
}

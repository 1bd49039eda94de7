/*
 * Small synchronized queue of pending player requests, where "" means stop and any other string is
 * a play URL. PlaybackController fills it while the player is busy and removes one entry per
 * player callback with poll. enqueueStop throws away everything and leaves just the stop marker.
 */
package ru.quatavia.player;

import android.util.Log;

import java.util.Vector;

public class QueryQueue {
 
  private final Vector <String>items = new Vector<String>();
 
  QueryQueue() { }
 
  private synchronized void removeFirst() {
	  if (this.items.size() > 0) {
		  this.items.remove(0);
		  Log.d("Query", "del:"+describeQueue());
	  }
  }

  private synchronized void removeLast() {
	  int size = this.items.size();
	  if (size > 0) {
		  this.items.remove(size-1);
		  Log.d("Query", "del:"+describeQueue());
	  }
  }

  String describeQueue() {
	  StringBuffer sb = new StringBuffer(" ");
	  String item;
	  int size = this.items.size();
	  for (int i=0; i<size; i++) {
		  item = items.get(i);
		  if (item.equals("")) {
			  sb.append("stop ");
		  } else {
			  sb.append("start ");
		  }
	  }
	  return sb.toString();
  }

  /**
   * Examples: [url1] + url2 gives [url2]; [url1, stop] + url2 gives [url1, url2]; [stop] + url
   * gives [stop, url]; queues of three or more entries just grow.
   */
  synchronized void enqueue(String add) {
	  String item;
	  switch (this.items.size()) {
		case 1:
			item = this.items.get(0);
			if (!item.equals("")) {
				removeFirst();
			}
			break;
		case 2:
			item = this.items.get(0);
			String item2 = this.items.get(1);
			if (!item.equals("")
					&& item2.equals("")) {
				removeLast();
			}
			break;
		default:
			break;
	  }
	  this.items.add(add);
      Log.d("Query", "add play:"+describeQueue());
  }

  synchronized void enqueueStop() {
	  this.clear();
      this.items.add("");
      Log.d("Query", "add stop:"+describeQueue());
  }

  synchronized void clear() {
      this.items.clear();
      Log.d("Query", "clear:"+describeQueue());
  }

  /**
   * Returns null on an empty queue, in which case removeFirst does nothing.
   */
  synchronized String poll() {
      String ret = this.peek();
      this.removeFirst();
      return ret;
  }
 
  synchronized String peek() {
      return (this.items.size() == 0) ? null : items.get(0);
  }
}

/*
 * Favorite collections adapter that points at the collection_rhythm table. favoritesUri is
 * replaced only after the parent constructor returns, so any use of it inside that constructor
 * sees the parent's value, not this table.
 */
package ru.quatavia.collections;

import android.content.ContentResolver;
import android.content.Context;
import android.view.View;

import ru.quatavia.db.DatabaseProvider;

public class RhythmCollectionAdapter extends FavoriteCollectionsAdapter {
  public RhythmCollectionAdapter(Context context, View.OnClickListener clickListener, View.OnClickListener menuListener, boolean playEnabled, ContentResolver resolver, View.OnCreateContextMenuListener contextMenuListener)
  {
    super(context, clickListener, menuListener, playEnabled, resolver, contextMenuListener);
    this.favoritesUri = DatabaseProvider.getTableUri("collection_rhythm");
  }
}

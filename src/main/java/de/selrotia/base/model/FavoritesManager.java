/*
 * Keeps the favorites as a static array, loaded from a file in the app's files directory and
 * rewritten in full after each toggle. Favorites are matched by category id and article id only;
 * the title plays no part in lookup. The array is never changed in place: add and removeAt build
 * new arrays, and toggle swaps the reference before saving. If init has not run, has and toggle
 * work on the empty array, and the first save overwrites the stored file.
 */
package de.selrotia.base.model;

import android.content.Context;

import de.selrotia.base.util.FileManager;
import de.selrotia.base.util.Log;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesManager {

    private static final String FILE_NAME = "favorites";
    private static final String ITEMS = "items";

    /**
     * Starts as the shared empty array; getItems returns this array itself, not a copy.
     */
    private static FavoriteItem[] items = FavoriteItem.EMPTY;

    public static void init(Context context) {
        load(context);
    }

    public static FavoriteItem[] getItems() {
        return items;
    }

    private static void load(Context context) {
        final File file = new File(context.getFilesDir(), FILE_NAME);

        // With no file, the current items stay as they are.
        if (!file.exists()) {
            return;
        }

        try {
            final String json = FileManager.getContent(file);
            final JSONArray itemsArray = new JSONObject(json).optJSONArray(ITEMS);

            final int itemsCount = itemsArray != null ? itemsArray.length() : 0;

            if (itemsCount > 0) {
                items = new FavoriteItem[itemsCount];

                for (int i = 0; i < itemsCount; i++) {
                    items[i] = new FavoriteItem(itemsArray.getJSONObject(i));
                }

            } else {
                items = FavoriteItem.EMPTY;
            }

        } catch (Throwable t) {
            // Any failure, from reading the file to a bad entry, resets to no favorites and
            // deletes the file, so a later load finds none.
            Log.e(FavoritesManager.class, t);

            items = FavoriteItem.EMPTY;
            FileManager.deleteRecursive(file);
        }
    }

    private static JSONArray toJSONArray(FavoriteItem[] items) {
        final int itemsCount = items.length;

        if (itemsCount > 0) {
            JSONArray jsonArray = new JSONArray();

            for (FavoriteItem item : items) {
                JSONObject jsonObject = item.toJSONObject();
                if (jsonObject != null) {
                    jsonArray.put(jsonObject);
                }
            }

            return jsonArray;
        }

        // An empty list yields null, so save writes an object without an items key, which load
        // reads back as no favorites.
        return null;
    }

    private static void save(Context context) {
        try {
            final JSONObject json = new JSONObject();
            final JSONArray jsonArray = toJSONArray(items);

            if (jsonArray != null) {
                json.put(ITEMS, jsonArray);
            }

            final File file = new File(context.getFilesDir(), FILE_NAME);
            FileManager.putContent(file, json.toString());

        } catch (JSONException e) {
            Log.e(FavoritesManager.class, e);
        }
    }

    private static int indexOf(FavoriteItem[] items, FavoriteItem item) {
        final int categoryId = item.getCategoryId();
        final int articleId = item.getArticleId();

        int i = 0;
        // The scan also stops at the first null slot, treating it as the end.
        while (i < items.length && items[i] != null) {
            if (items[i].getCategoryId() == categoryId && items[i].getArticleId() == articleId) {
                return i;
            }
            i++;
        }

        return -1;
    }

    public static boolean toggle(Context context, FavoriteItem item) {
        final FavoriteItem[] prevItems = items;
        // The new array is stored before saving, because save writes the static items. The return
        // is true only when the array grew, that is, when the item was added.
        final FavoriteItem[] nextItems = items = toggle(prevItems, item);

        save(context);

        return prevItems.length < nextItems.length;
    }

    private static FavoriteItem[] toggle(FavoriteItem[] items, FavoriteItem item) {
        final int index = indexOf(items, item);

        return index == -1 ? add(items, item) : removeAt(items, index);
    }

    public static boolean has(FavoriteItem item) {
        return indexOf(items, item) != -1;
    }

    private static FavoriteItem[] add(FavoriteItem[] items, FavoriteItem item) {
        FavoriteItem[] result = new FavoriteItem[items.length + 1];
        if (items.length > 0) {
            System.arraycopy(items, 0, result, 0, items.length);
        }
        result[items.length] = item;
        return result;
    }

    private static FavoriteItem[] removeAt(FavoriteItem[] items, int pos) {
        if (pos < 0 || pos >= items.length) {
            return items;
        }

        if (items.length == 1) {
            return FavoriteItem.EMPTY;
        }

        // E.g. length 3 and pos 1: the result has length 2, with result[0] from items[0] and
        // result[1] from items[2].
        final int nextLength = items.length - 1;
        final FavoriteItem[] result = new FavoriteItem[nextLength];
        if (pos > 0) {
            System.arraycopy(items, 0, result, 0, pos);
        }
        if (pos < nextLength) {
            System.arraycopy(items, pos + 1, result, pos, nextLength - pos);
        }
        return result;
    }
}

/*
 * Stores one bookmarked article by category id, article id and title. It converts to and from the
 * JSON form that FavoritesManager saves, using the same key names as the content file.
 */
package de.selrotia.base.model;

import de.selrotia.base.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteItem {

    static final FavoriteItem[] EMPTY = new FavoriteItem[0];

    private int categoryId;
    private int articleId;
    private String articleTitle;

    public FavoriteItem(int categoryId, int articleId, String articleTitle) {
        this.categoryId = categoryId;
        this.articleId = articleId;
        this.articleTitle = articleTitle;
    }

    /**
     * optInt and optString do not throw here: a missing id reads as 0 and a missing title as an
     * empty string.
     */
    FavoriteItem(JSONObject jsonObject) {
        this.categoryId = jsonObject.optInt(Category.ID);
        this.articleId = jsonObject.optInt(Article.ID);
        this.articleTitle = jsonObject.optString(Article.TITLE);
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getArticleId() {
        return articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getAnalyticsTag() {
        return "/" + this.articleTitle.replace(" ", "_");
    }

    /**
     * Returns null if a put fails; the caller skips null entries when building the saved array.
     */
    JSONObject toJSONObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(Category.ID, categoryId);
            jsonObject.put(Article.ID, articleId);
            jsonObject.put(Article.TITLE, articleTitle);
        } catch (JSONException e) {
            Log.w(this, "cannot create jsonObject from Entity");
            e.printStackTrace();
        }
        return jsonObject;
    }
}

/*
 * Parses one category object, with its id, its name and a nested object of articles, and builds an
 * Article for each article entry.
 */
package de.selrotia.base.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Category {

    public static final String ID = "cat_id";
    private static final String NAME = "cat_name";
    private static final String ITEMS = "items";

    private int id;
    private String name;
    private ArrayList<Article> items;

    /**
     * Each value under "items" becomes an Article stamped with this category's id. The keys
     * themselves are not kept, and the list follows the order in which the object's keys iterate.
     */
    public Category(JSONObject json) throws JSONException {
        this.id = json.getInt(ID);
        this.name = json.getString(NAME);

        JSONObject itemList = json.getJSONObject(ITEMS);
        this.items = new ArrayList<>(itemList.length());

        Iterator<String> articleKeys = itemList.keys();
        while (articleKeys.hasNext()) {
            String articleKey = articleKeys.next();
            this.items.add(new Article(this.id, itemList.getJSONObject(articleKey)));
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAnalyticsTag() {
        return "/" + this.name.replace(" ", "_");
    }

    public ArrayList<Article> getItems() {
        return items;
    }

    /**
     * Searches linearly and returns the first article whose id matches, or null when none does.
     */
    public Article getArticleById(int _id) {
        for (Article article : items) {
            if (article.getId() == _id) return article;
        }
        return null;
    }

}

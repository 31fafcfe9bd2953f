/*
 * Holds one content article parsed from a JSON object, tagged with the id of the category it was
 * listed under.
 */
package de.selrotia.base.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Article {

    static final String ID = "content_id";
    static final String TITLE = "title";
    private static final String TEXT = "text";

    private int categoryId;
    private int id;
    private String title;
    private String text;

    /**
     * The category id comes from the caller, because the article object supplies only its id,
     * title and text. A missing or mistyped key makes getInt or getString throw JSONException.
     */
    public Article(int categoryId, JSONObject json) throws JSONException {
        this.categoryId = categoryId;

        this.id = json.getInt(ID);
        this.title = json.getString(TITLE);
        this.text = json.getString(TEXT);
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getAnalyticsTag() {
        // E.g. a title "Mein Tipp" gives "/Mein_Tipp".
        return "/" + this.title.replace(" ", "_");
    }
}

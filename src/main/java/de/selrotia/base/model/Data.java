/*
 * Loads all categories and articles from one JSON stream into static lists shared by the whole
 * app, and serves them by category id, alphabetically or shuffled. init must run before the
 * getters, since until then the lists are empty. Categories are stored sorted by id. Every article
 * is also gathered into one list sorted by German collation with extra umlaut rules. A search
 * result set by callers is kept here as well.
 */
package de.selrotia.base.model;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Data {
    private Data() {
    }

    public static final String FILE_NAME = "content-min.json";

    /**
     * Both lists are cleared and refilled in place, so a list handed out by a getter stays the
     * same object across a reload.
     */
    private static ArrayList<Category> categories = new ArrayList<>();
    private static ArrayList<Article> alphabeticArticles = new ArrayList<>();

    public static void init(InputStream inputStream) {
        loadData(inputStream);
    }

    private static void loadData(InputStream inputStream) {

        int size;
        byte[] buffer;
        try {

            // The stream is sized by available() and read into one buffer, which is then decoded
            // as UTF-8.
            size = inputStream.available();
            buffer = new byte[size];

            //noinspection ResultOfMethodCallIgnored
            inputStream.read(buffer);
            inputStream.close();

            JSONObject json = new JSONObject(new String(buffer, "UTF-8"));
            // The clears come only after parsing succeeds, so an unreadable or malformed file
            // keeps the earlier lists. An error inside the loop leaves them partly filled.
            categories.clear();
            alphabeticArticles.clear();

            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                // Each top-level value is one category object; its key is used only to reach it.
                String key = keys.next();

                Category category = new Category(json.getJSONObject(key));

                // Kept in id order, so with ids 1..n id n lands at index n-1 and getCategory can
                // index by id. E.g. ids arriving 3, 2, 1 give [3], then [2,3], then [1,2,3].
                int catIdx = 0;
                while (catIdx < categories.size() && categories.get(catIdx).getId() < category.getId())
                    catIdx++;
                categories.add(catIdx, category);

                alphabeticArticles.addAll(category.getItems());
            }

            Collections.sort(alphabeticArticles, new Comparator<Article>() {
                Collator collator;

                {
                    // german words with umlauts in alphabetical order (AÄBCDEFGHIJKLMNOÖPQRSßTUÜVWXYZ)
                    collator = Collator.getInstance(Locale.GERMAN);
                    // Secondary strength keeps accents significant but ignores case, so "apfel"
                    // and "Apfel" compare equal.
                    collator.setStrength(Collator.SECONDARY);
                }

                // Index of the title's initial in letters, or -1, also for an empty title.
                int initial(Article article, String letters) {
                    return article.getTitle().isEmpty() ? -1 : letters.indexOf(article.getTitle().charAt(0));
                }

                @Override
                public int compare(Article a1, Article a2) {
                    // A title starting with Ä, Ö or Ü sorts after any title starting with A, O or U
                    // respectively, whatever follows. Only uppercase initials are checked.
                    int umlaut1 = initial(a1, "ÄÖÜ"), umlaut2 = initial(a2, "ÄÖÜ");
                    // E.g. Äpfel against Auto: umlaut1 is 0 and Auto's initial is at index 0 in
                    // AOU, so 1 is returned and Äpfel follows Auto, where the collator alone would
                    // put it first.
                    if (umlaut1 >= 0 && umlaut1 == initial(a2, "AOU"))
                        return 1;
                    else if (umlaut2 >= 0 && umlaut2 == initial(a1, "AOU"))
                        return -1;

                    return collator.compare(a1.getTitle(), a2.getTitle());
                }
            });

        } catch (IOException | JSONException ioEx) {
            Log.e("Data", "loadData(), error while reading json file");
            ioEx.printStackTrace();
        }
    }

    public static ArrayList<Category> getCategories() {
        return categories;
    }

    public static Category getCategory(int categoryId) {
        // An id outside 1..size throws IndexOutOfBoundsException.
        return categories.get(categoryId - 1);
    }

    public static ArrayList<Article> getCategoryItems(int categoryId) {
        return getCategory(categoryId).getItems();
    }

    private static ArrayList<Article> searchResult;

    public static ArrayList<Article> getAlphabeticArticleList() {
        return alphabeticArticles;
    }

    /**
     * Builds a fresh list on every call, so the shuffle never reorders the alphabetic or category
     * lists.
     */
    public static ArrayList<Article> getRandomArticleList() {
        ArrayList<Article> randomArticles = new ArrayList<>();
        for (Category category : categories) {
            randomArticles.addAll(category.getItems());
        }
        Collections.shuffle(randomArticles, new Random(System.nanoTime()));
        return randomArticles;
    }


    public static void setSearchResult(ArrayList<Article> result) {
        searchResult = result;
    }

    public static ArrayList<Article> getSearchResult() {
        return searchResult;
    }
}

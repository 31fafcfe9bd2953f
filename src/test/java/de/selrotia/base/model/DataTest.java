/*
 * Feeds Data.init hand-built JSON and checks two things: the alphabetic article list follows the
 * expected German order, and each category is found by its cat_id whatever its key or its place in
 * the file. The second test checks that a file which cannot be parsed leaves the earlier data in
 * place. The helpers build the JSON of a category with one item per title.
 */
package de.selrotia.base.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Test
    public void articlesSortInGermanOrderWithUmlautInitialsAfterTheirVowelAndCategoriesById() {
        init("{\"x\": " + category(3, "Drei", "Zebra", "Ölkanne") + ", \"y\": " + category(1, "Eins", "Ärger", "Auto", "Öfen")
                + ", \"z\": " + category(2, "Zwei", "Bär", "Ober", "Affe", "Übung", "Uhr") + "}");

        List<String> titles = new ArrayList<>();
        for (Article article : Data.getAlphabeticArticleList()) {
            titles.add(article.getTitle());
        }
        // A title starting with an umlaut follows every title starting with its plain vowel: Auto
        // comes before Ärger, Ober before Öfen and Uhr before Übung, while Bär sorts under B.
        assertEquals(Arrays.asList("Affe", "Auto", "Ärger", "Bär", "Ober", "Öfen", "Ölkanne", "Uhr", "Übung", "Zebra"), titles);
        assertEquals("Eins", Data.getCategory(1).getName());
        assertEquals("Drei", Data.getCategory(3).getName());
        // Each article keeps the id of the category it was listed in.
        assertEquals(3, Data.getCategory(3).getItems().get(0).getCategoryId());

        // With keys in reverse id order, lookup still goes by cat_id, and this load replaces the
        // earlier data.
        init("{\"c\": " + category(3, "Drei") + ", \"b\": " + category(2, "Zwei") + ", \"a\": " + category(1, "Eins") + "}");
        assertEquals("Zwei", Data.getCategory(2).getName());
        assertEquals("Drei", Data.getCategory(3).getName());
    }

    @Test
    public void anUnreadableContentFileKeepsTheDataLoadedBefore() {
        init("{\"1\": " + category(1, "Eins", "Auto") + "}");
        // The JSON is cut off and cannot be parsed, so the category and article loaded before must
        // remain.
        init("{\"1\": {\"cat_id\": 1, ");
        assertEquals(1, Data.getCategories().size());
        assertEquals("Auto", Data.getAlphabeticArticleList().get(0).getTitle());
    }

    private static void init(String json) {
        Data.init(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }

    private static String category(int id, String name, String... titles) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < titles.length; i++) {
            // Items are keyed by position "0", "1" and so on, and content_id is id * 100 + i, so
            // category 3, item 1 gets 301; ids stay unique while a category has fewer than 100
            // titles.
            items.append(i > 0 ? "," : "").append("\"").append(i).append("\": {\"content_id\": ").append(id * 100 + i)
                    .append(", \"title\": \"").append(titles[i]).append("\", \"text\": \"<p>Text</p>\"}");
        }
        return "{\"cat_id\": " + id + ", \"cat_name\": \"" + name + "\", \"items\": {" + items + "}}";
    }
}

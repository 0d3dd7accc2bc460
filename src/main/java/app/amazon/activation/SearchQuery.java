/*
 * Holds a search query plus a keyword label; the one-argument constructor keeps the default label
 * "KeyWords", while the two-argument one replaces it.
 */
package app.amazon.activation;

public class SearchQuery {
    public final String query;
    public String keyWords = "KeyWords";

    public SearchQuery(String str) {
        this.query = str;
    }

    public String getKeyWords() {
        return this.keyWords;
    }

    public String getQuery() {
        return this.query;
    }

    public SearchQuery(String str, String keyWords) {
        this.query = str;
        this.keyWords = keyWords;
    }
}

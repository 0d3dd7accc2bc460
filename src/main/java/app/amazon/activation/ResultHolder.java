/*
 * Mutable holder for one browse screen result, set in the constructor and read back unchanged by
 * the getter.
 */
package app.amazon.activation;

public class ResultHolder {
    public app.drawer.analytics.BrowseScreen result = null;

    public ResultHolder(app.drawer.analytics.BrowseScreen browseScreen) {
        this.result = browseScreen;
    }

    public app.drawer.analytics.BrowseScreen getResult() {
        return this.result;
    }
}

/*
 * Holds one mutable name string; a null name is stored as given.
 */
package app.amazon.activation;

public class NameHolder {

    public String name = null;

    public NameHolder(String str) {
        this.name = str;
    }

    public String getName() {
        return this.name;
    }
}

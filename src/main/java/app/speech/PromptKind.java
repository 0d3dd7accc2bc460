package app.speech;

/**
 * The prompt kind label as an enumerated type
 */
public enum PromptKind {

    LANGUAGE("LANGUAGE"),
    CONTENTS("CONTENTS"),
    ERROR("ERROR"),
    EMPTY("EMPTY"),
    ALFRED("ALFRED");

    /**
     * Each label equals its constant's name, so value matches name() for every constant.
     */
    public final String value;

    PromptKind(String value) {
        this.value = value;
    }

    /**
     * Get the label value
     *
     * @return the enum label in string format
     */
    public final String getValue() {
        return value;
    }
}

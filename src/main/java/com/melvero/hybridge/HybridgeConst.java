package com.melvero.hybridge;

/**
 * Names shared by the native and JavaScript sides of the bridge.
 */
public final class HybridgeConst {

    /** Prompt text that marks a message for the bridge; the JSON of the message is the prompt's default value. */
    public static final String PROMPT_MESSAGE = "hybridge";

    /** Events fired to the page. */
    public enum Event {
        READY("hybridgeready");

        private final String jsName;

        Event(String jsName) {
            this.jsName = jsName;
        }

        public String getJsName() {
            return jsName;
        }
    }

    private HybridgeConst() {
    }
}

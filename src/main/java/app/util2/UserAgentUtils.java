/*
 * Builds a user-agent string by appending the version to a fixed player prefix.
 */
package app.util2;

public final class UserAgentUtils {
    public static final String buildUserAgent(String version) {
        return "VisualOn OSMP+ Player(Linux;Android) " + version;
    }
}

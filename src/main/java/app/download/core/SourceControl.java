/*
 * Lets a caller assign a string source and ask whether the implementor is ready.
 */
package app.download.core;

public interface SourceControl {

    void setSource(String source);

    boolean isReady();
}

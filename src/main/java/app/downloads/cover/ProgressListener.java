/*
 * Reports progress as a long together with a DownloadState, plus a completion signal.
 */
package app.downloads.cover;

import app.download.state.DownloadState;

public interface ProgressListener {
    void onProgress(long progress, DownloadState state);
    void onFinished();
}

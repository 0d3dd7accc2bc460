package app.playback.resume;

import com.melvero.mca.gvpclient.model.interfaces.ResumeItem;

import app.gvp.error.GvpError;

/**
 * Declares a basic set of methods that must be implemented by the presenter
 * or any other class that need to be notified upon the player's resume result.
 */
public interface ResumeListener {

    void onResumeResult(String action, GvpError error);

    void onResumeItemReceived(ResumeItem resumeItem);
}

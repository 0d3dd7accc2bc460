/*
 * Callback for loading item resume data: either a failure or a map of ItemResumeData keyed by
 * string.
 */
package app.resume.listeners;

import com.melvero.mca.gvpclient.model.ItemResumeData;

import java.util.HashMap;

public interface ItemResumeListener
{
    void onLoadFailed();
    void onItemResumeLoaded(HashMap<String, ItemResumeData> resumeItem);
}

/*
 * Callback that receives resume data keyed by long ids in a LongSparseArray, or a signal that the
 * result is empty.
 */
package app.resume.listeners;

import android.util.LongSparseArray;

import com.melvero.mca.gvpclient.model.ResumeData;

public interface ResumeDataListener
{
    void onResumeDataLoaded(LongSparseArray<ResumeData> resumeData);

    void onResumeDataEmpty();
}

/*
 * Checks whether a job with the given id is pending in the JobScheduler.
 */
package connectivity.monitor

import android.app.job.JobScheduler
import android.os.Build
import app.util.isNotNull

fun JobScheduler.isJobScheduled(jobId: Int): Boolean {
    return findPendingJob(jobId)
}

fun JobScheduler.findPendingJob(jobId: Int): Boolean {
    // Below API 24 getPendingJob is unavailable, so all pending jobs are searched instead.
    val pendingJob = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        allPendingJobs
            .firstOrNull { it.id == jobId }
    } else {
        getPendingJob(jobId)
    }
    return pendingJob.isNotNull()
}

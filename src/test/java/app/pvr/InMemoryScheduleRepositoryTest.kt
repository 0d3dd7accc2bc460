/*
 * Plain JUnit with no Robolectric: stores four schedules of mixed hierarchy and state, then reads
 * them back per state. It also deletes by schedule id and checks that a second delete of the same
 * id returns false.
 */
package app.pvr

import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.PVRRecordingHierarchyType.CHILD
import com.melvero.mca.gvpclient.model.type.PVRRecordingHierarchyType.PARENT
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType.FINISHED
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType.SCHEDULED
import org.junit.Assert.assertEquals
import org.junit.Test

/** J30: the recordings tabs list a series by its episodes, single recordings by themselves, per state. */
class InMemoryScheduleRepositoryTest {

    @Test
    fun listsBySeriesEpisodesAndSinglesAndForgetsDeleted() {
        val store = InMemoryScheduleRepository()
        store.saveRecordings(listOf(
            PVRRecordingSchedule(id = "1", scheduleId = 10, hierarchy = PARENT, pvrStateType = FINISHED),
            PVRRecordingSchedule(id = "2", scheduleId = 20, parentId = "1", hierarchy = CHILD, pvrStateType = FINISHED),
            PVRRecordingSchedule(id = "3", scheduleId = 30, hierarchy = PARENT, pvrStateType = FINISHED),
            PVRRecordingSchedule(id = "4", scheduleId = 40, hierarchy = PARENT, pvrStateType = SCHEDULED)))

        // Parent "1" has the child "2", so the child appears in place of its parent. Parent "3"
        // has no children and is listed by itself.
        assertEquals(listOf("3", "2"), store.getRecordings(FINISHED).map { it.id })
        assertEquals(listOf("4"), store.getRecordings(SCHEDULED).map { it.id })

        // The delete takes the scheduleId (30), not the id "3". The repeated call returns false
        // because the schedule is already gone.
        assertEquals(true, store.deleteRecording(30))
        assertEquals(false, store.deleteRecording(30))
        // After the single recording is removed, only the series episode remains in FINISHED.
        assertEquals(listOf("2"), store.getRecordings(FINISHED).map { it.id })
    }
}

/*
 * Keeps PVR recording schedules in a map keyed by each schedule's id and answers
 * RecordingScheduleDao queries from it. Writes go straight into the map. Reads sort the values
 * with one of the nested hierarchy comparators before filtering, and getRecordings(state) also
 * pairs parents with their children.
 */
package app.pvr

import app.live.schedule2.RecordingScheduleDao
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.PVRRecordingHierarchyType
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType

class InMemoryScheduleRepository : RecordingScheduleDao {

  @JvmField
  val schedulesById = mutableMapOf<Any, PVRRecordingSchedule>()

  override fun getRecording(schedule: LiveSchedule) =
    getRecording(schedule.id, schedule.epgProgramId, schedule.channelId, schedule.startTime)

  override fun setState(state: PVRRecordingStateType) {
    // Removes every schedule whose state equals state. filter copies the matches into a list
    // first, so removing from the map inside onEach does not touch the collection being iterated.
    schedulesById.values.filter { it.pvrStateType == state }
      .onEach { schedulesById.remove(it.id) }
  }

  override fun getRecording(id: Long, programId: Long, channelId: Long, startTime: Long): PVRRecordingSchedule? =
    schedulesById[id] ?: schedulesById.values.sortedWith(HierarchyDescComparator())
      .firstOrNull { it.programId == programId && it.channelId == channelId && it.startTime == startTime }

  override fun saveRecordings(batch: List<PVRRecordingSchedule>) =
    schedulesById.putAll(batch.associateBy { it.id }).let { true }

  override fun getRecordings(parentId: Any): List<PVRRecordingSchedule> =
    schedulesById.values.sortedWith(HierarchyValueDescComparator()).filter { it.parentId == parentId }

  override fun deleteRecordings(batch: MutableList<PVRRecordingSchedule>): Boolean {
    batch.forEach { schedulesById.remove(it.id) }
    return true
  }

  override fun deleteRecording(id: Long): Boolean {
    // Matches on scheduleId but removes by the map key id, and only the first match is removed.
    schedulesById.values.firstOrNull { it.scheduleId == id }?.also {
      schedulesById.remove(it.id)
      return true
    }
    return false
  }

  override fun getRecordings(state: PVRRecordingStateType): List<PVRRecordingSchedule> {
    val orphans = mutableListOf<Any>()
    val children = mutableListOf<Any>()
    val sorted = schedulesById.values.sortedWith(HierarchyAscComparator())

    // Walks schedules by ascending hierarchy value. A PARENT is recorded as an orphan, a CHILD
    // records its own id and clears its parent from the orphans, and other types are dropped. For
    // example, with parents P1 and P2 sorted before C1, a child of P1, ids becomes [C1, P2].
    for (item in sorted) {
      when {
        item.hierarchy == PVRRecordingHierarchyType.PARENT && !orphans.contains(item.id) -> {
          orphans.add(item.id)
        }
        item.hierarchy == PVRRecordingHierarchyType.CHILD -> {
          orphans.contains(item.parentId).also { if (it) orphans.remove(item.parentId) }
          children.add(item.id)
        }
      }
    }

    val ids = children + orphans

    return sorted.filter { it.id in ids }
      .filter { it.pvrStateType == state }
  }

  companion object {
    class HierarchyAscComparator : Comparator<PVRRecordingSchedule> {
      override fun compare(a: PVRRecordingSchedule, b: PVRRecordingSchedule) =
        compareValues(a.hierarchy.value, b.hierarchy.value)
    }

    class HierarchyDescComparator : Comparator<PVRRecordingSchedule> {
      override fun compare(a: PVRRecordingSchedule, b: PVRRecordingSchedule) =
        compareValues(b.hierarchy, a.hierarchy)
    }

    class HierarchyValueDescComparator : Comparator<PVRRecordingSchedule> {
      override fun compare(a: PVRRecordingSchedule, b: PVRRecordingSchedule) =
        compareValues(b.hierarchy.value, a.hierarchy.value)
    }
  }

}

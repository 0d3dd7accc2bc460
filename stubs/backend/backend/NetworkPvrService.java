/*
 * Part of the backend stand-in (see BackendServer): UniAPI NetworkPvrService.svc, the network
 * recordings of the signed-in user. Each recording is made from the live schedule it names; its
 * state (scheduled, running, finished) follows the clock, cancelled and protected follow the calls.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class NetworkPvrService implements BackendServer.Service {

    private static final int SCHEDULED = 1, RUNNING = 2, FINISHED = 3, CANCELLED = 4, ALL = 5;

    /** The recordings of each user, by recording id. */
    private final Map<String, Map<String, ObjectNode>> recordings = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);

    @Override
    public Object answer(Call call, String method) throws Call.Refusal {
        BackendData data = BackendServer.data();
        String user = data.signedInUser(call).path("userName").asText().toLowerCase();
        Map<String, ObjectNode> own = recordings.computeIfAbsent(user, k -> recorded(data, user));
        switch (method) {
            case "addrecordingschedule":
                return List.of(withState(add(call, own)));
            case "cancelrecordingschedule": {
                ObjectNode recording = find(own, call.param("recordingscheduleid"));
                recording.put("RecordingState", CANCELLED);
                return List.of(touch(data, recording));
            }
            case "deleterecordingschedule": {
                ObjectNode recording = find(own, call.param("recordingscheduleid"));
                if (recording.path("IsProtected").asBoolean()) {
                    throw new Call.Refusal(240, "The recording is protected");
                }
                own.remove(recording.path("Id").asText());
                return List.of(touch(data, recording));
            }
            case "getallrecordingschedules": {
                int state = call.intParam("state", ALL);
                List<ObjectNode> list = new ArrayList<>();
                for (ObjectNode recording : own.values()) {
                    withState(recording);
                    if (state == ALL || recording.path("RecordingState").asInt() == state) {
                        list.add(recording);
                    }
                }
                return Map.of("Offset", 0, "Limit", list.size(), "Count", list.size(), "List", list);
            }
            case "getrecordingschedule":
                return withState(find(own, call.param("recordingscheduleid")));
            case "protectrecording": {
                ObjectNode recording = find(own, call.param("recordingid"));
                recording.put("IsProtected", Boolean.parseBoolean(call.param("protected")));
                touch(data, recording);
                return Map.of("IsProtected", recording.path("IsProtected").asBoolean());
            }
            case "getrecordingurl": {
                ObjectNode recording = withState(find(own, call.param("recordingid")));
                if (recording.path("RecordingState").asInt() != FINISHED) {
                    throw new Call.Refusal(241, "The recording is not finished");
                }
                return Map.of("Url", BackendServer.baseUrl() + "media/" + recording.path("Id").asText() + "/manifest.mpd");
            }
            default:
                throw new Call.Refusal(404, "Unknown method " + method);
        }
    }

    /** A recording of the schedule the call names: its start is the last ten digits of the schedule id. */
    private ObjectNode add(Call call, Map<String, ObjectNode> own) throws Call.Refusal {
        BackendData data = BackendServer.data();
        long channelId = Long.parseLong(call.param("channelid", "0"));
        String scheduleId = call.param("scheduleid", "0");
        long start = scheduleId.length() > 10 ? Long.parseLong(scheduleId.substring(scheduleId.length() - 10)) : 0;
        JsonNode schedule = null;
        for (JsonNode content : data.contents()) {
            String pid = content.path("Pid").asText();
            if (BackendData.id(pid) == channelId && data.root.path("programmes").has(pid.toUpperCase())) {
                for (ObjectNode candidate : Schedules.between(pid, start, start + 1)) {
                    if (candidate.path("Start").asLong() == start) {
                        schedule = candidate;
                    }
                }
            }
        }
        if (schedule == null) {
            throw new Call.Refusal(221, "Programme unavailable");
        }
        if (schedule.path("End").asLong() <= BackendData.now()) {
            throw new Call.Refusal(225, "The programme has ended");
        }
        if (!schedule.path("EpgNetworkDvr").asBoolean()) {
            throw new Call.Refusal(222, "The programme cannot be recorded");
        }
        for (ObjectNode recording : own.values()) {
            if (recording.path("ScheduleId").asText().equals(scheduleId)
                    && recording.path("RecordingState").asInt() != CANCELLED) {
                throw new Call.Refusal(224, "The programme is already recorded");
            }
        }
        return record(own, schedule, scheduleId, call.param("programid", "0"), call.param("seriesid", "0"), call.param("seasonnumber", "0"));
    }

    /** The recordings the data file gives a user: the first recordable programme of a channel some days ago. */
    private Map<String, ObjectNode> recorded(BackendData data, String user) {
        Map<String, ObjectNode> own = new ConcurrentHashMap<>();
        for (JsonNode past : data.user(user).path("recordings")) {
            long day = BackendData.now() - Math.floorMod(BackendData.now(), 86400) - past.path("DaysAgo").asLong() * 86400;
            Schedules.between(past.path("ChannelPid").asText(), day, day + 86400).stream()
                    .filter(schedule -> schedule.path("EpgNetworkDvr").asBoolean()).findFirst()
                    .ifPresent(schedule -> record(own, schedule, schedule.path("Pid").asText().substring(3), "0", "0", "0"));
        }
        return own;
    }

    /** A single recording of a live schedule, scheduled until the clock says otherwise. */
    private ObjectNode record(Map<String, ObjectNode> own, JsonNode schedule, String scheduleId, String programId, String seriesId, String seasonNumber) {
        long start = schedule.path("Start").asLong();
        ObjectNode recording = Call.JSON.createObjectNode();
        recording.put("Id", String.valueOf(nextId.getAndIncrement()));
        recording.put("ScheduleId", Long.parseLong(scheduleId));
        recording.put("ProgramId", Long.parseLong(programId));
        recording.put("ProgramName", schedule.path("Title").asText());
        recording.put("ChannelId", BackendData.id(schedule.path("LiveChannelPid").asText()));
        recording.put("ChannelReferenceId", String.valueOf(BackendData.id(schedule.path("LiveChannelPid").asText()))); // the app looks its channel up by id
        recording.put("StartTime", start);
        recording.put("EndTime", schedule.path("End").asLong());
        recording.put("RecordingDuration", schedule.path("End").asLong() - start);
        recording.put("DeleteTime", schedule.path("End").asLong() + 30 * 86400); // kept for 30 days
        recording.put("SeriesId", Long.parseLong(seriesId));
        recording.put("SeasonNumber", Long.parseLong(seasonNumber));
        // a single recording is its own recording schedule, which the app names by ParentId to get or cancel it
        recording.put("ParentId", recording.path("Id").asText());
        recording.put("Type", 1);
        recording.put("RecordingHierarchy", 1);
        recording.put("IsProtected", false);
        recording.put("Conflicted", false);
        recording.put("RecordingState", SCHEDULED);
        own.put(recording.path("Id").asText(), recording);
        return touch(BackendServer.data(), recording);
    }

    private static ObjectNode find(Map<String, ObjectNode> own, String id) throws Call.Refusal {
        ObjectNode recording = id == null ? null : own.get(id);
        if (recording == null) {
            throw new Call.Refusal(223, "Unknown recording " + id);
        }
        return recording;
    }

    /** The state that the clock gives a recording that was not cancelled. */
    private static ObjectNode withState(ObjectNode recording) {
        if (recording.path("RecordingState").asInt() != CANCELLED) {
            long now = BackendData.now();
            int state = now < recording.path("StartTime").asLong() ? SCHEDULED
                    : now < recording.path("EndTime").asLong() ? RUNNING : FINISHED;
            recording.put("RecordingState", state);
        }
        return recording;
    }

    private static ObjectNode touch(BackendData data, ObjectNode recording) {
        recording.put("LastModified", BackendData.now());
        data.changedNow("Recordings");
        return recording;
    }
}

/*
 * Part of the backend stand-in (see BackendServer): the live schedules, made from each channel's
 * programme list in the data file, repeated from midnight (UTC) so that every day is covered.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

final class Schedules {

    private Schedules() {
    }

    /** The programme of a pid that between() gives: "LSC", the channel's number, "0", its start (10 digits); else null. */
    static ObjectNode byPid(String pid) {
        String digits = pid.length() > 3 ? pid.substring(3) : "";
        if (!pid.toUpperCase().startsWith("LSC") || !digits.matches("\\d{12,}")) {
            return null;
        }
        long start = Long.parseLong(digits.substring(digits.length() - 10));
        for (ObjectNode schedule : between("LCH" + digits.substring(0, digits.length() - 11), start, start + 1)) {
            if (schedule.path("Pid").asText().equalsIgnoreCase(pid)) {
                return schedule;
            }
        }
        return null;
    }

    /** The programmes of the channels (pids, comma-separated) that overlap [start, end). */
    static List<ObjectNode> between(String channelPids, long start, long end) {
        BackendData data = BackendServer.data();
        List<ObjectNode> schedules = new ArrayList<>();
        for (String channelPid : channelPids.split(",")) {
            JsonNode channel = data.content(channelPid);
            JsonNode programmes = data.root.path("programmes").path(channelPid.toUpperCase());
            if (channel == null || programmes.size() == 0) {
                continue;
            }
            long cycle = 0;
            for (JsonNode programme : programmes) {
                cycle += programme.path("Minutes").asLong() * 60;
            }
            // the cycle that holds the start, counted from a midnight
            long time = start - Math.floorMod(start, 86400);
            time += ((start - time) / cycle) * cycle;
            int index = 0;
            while (time < end) {
                JsonNode programme = programmes.get(index % programmes.size());
                long finish = time + programme.path("Minutes").asLong() * 60;
                if (finish > start) {
                    ObjectNode schedule = ((ObjectNode) programme).deepCopy();
                    schedule.remove("Minutes");
                    schedule.put("Pid", "LSC" + BackendData.id(channelPid) + "0" + time);
                    schedule.put("LiveChannelPid", channel.path("Pid").asText());
                    schedule.put("ChannelId", String.valueOf(BackendData.id(channelPid)));
                    schedule.put("ChannelName", channel.path("Title").asText());
                    schedule.put("Start", time);
                    schedule.put("End", finish);
                    schedules.add(schedule);
                }
                time = finish;
                index++;
            }
        }
        return schedules;
    }
}

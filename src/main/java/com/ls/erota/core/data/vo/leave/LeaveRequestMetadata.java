package com.ls.erota.core.data.vo.leave;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ls.erota.core.Core;
import com.ls.erota.core.data.vo.home.LeaveType;
import com.ls.erota.core.data.vo.home.SessionTime;
import com.ls.erota.util.DateUtils;

import java.io.IOException;
import java.util.List;

public class LeaveRequestMetadata {

    @JsonAdapter(LeaveDataAdapter.class)
    @SerializedName("global_end_date")
    private long globalEndDate;

    @JsonAdapter(LeaveDataAdapter.class)
    @SerializedName("global_start_date")
    private long globalStartDate;

    @SerializedName("leave_types")
    private List<LeaveType> leaveTypes;


    @SerializedName("maximum_span_days")
    private int maximumSpanDays;

    private List<SessionTime> sessions;

    public List<LeaveType> getLeaveTypes() {
        return leaveTypes;
    }

    public long getGlobalEndDate() {
        return globalEndDate;
    }

    public long getGlobalStartDate() {
        return globalStartDate;
    }

    public int getMaximumSpanDays() {
        return maximumSpanDays;
    }

    public List<SessionTime> getSessions() {
        return sessions;
    }

    /**
     * Parses a whole metadata JSON document with the shared Gson instance.
     */
    public static LeaveRequestMetadata fromString(String metadataString) {
        return Core.GSON.fromJson(metadataString, LeaveRequestMetadata.class);
    }

    /**
     * Reads a date given as a JSON string into a Long, using DateUtils.parseDate. Writes the Long
     * back out as its decimal string.
     */
    public static class LeaveDataAdapter extends TypeAdapter<Long> {
        @Override
        public final Long read(JsonReader reader) throws IOException {
            // If the parse throws IllegalArgumentException, the trace is printed and null is
            // returned instead of failing the whole document.
            Long time = null;
            try {
                if (reader.hasNext()) {
                    time = DateUtils.parseDate(reader.nextString());
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return time;
        }

        @Override
        public final void write(JsonWriter writer, Long time) throws IOException {
            writer.value(time.toString());
        }
    }
}

/*
 * Holds two lists of message types, one for urgent and one for non-urgent messages, read from the
 * "urgent" and "non-urgent" keys. Label and id lookups pass to shared scans that return the first
 * match in the given list, or null.
 */
package com.ls.erota.core.data.vo.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class ProfileOptionsVO {

    @SerializedName("urgent")
    private List<MessageType> urgentMessageSources;
    @SerializedName("non-urgent")
    private List<MessageType> nonUrgentMessageSources;

    public List<MessageType> getUrgentMessageSources() {
        return urgentMessageSources;
    }

    public List<MessageType> getNonUrgentMessageSources() {
        return nonUrgentMessageSources;
    }

    public MessageType getUrgentTypeByName(String label) {
        return getTypeByName(label, getUrgentMessageSources());
    }

    public MessageType getNonUrgentTypeByName(String label) {
        return getTypeByName(label, getNonUrgentMessageSources());
    }

    public MessageType getUrgentTypeById(String id) {
        return getTypeById(id, getUrgentMessageSources());
    }

    public MessageType getNonUrgentTypeById(String id) {
        return getTypeById(id, getNonUrgentMessageSources());
    }

    /**
     * Linear scan that compares each type's id to the argument with equals and returns null when
     * none match. The list must be non-null.
     */
    public MessageType getTypeById(String id, List<MessageType> types) {
        for (MessageType mt : types) {
            if (mt.getId().equals(id)) {
                return mt;
            }
        }
        return null;
    }

    /**
     * Same scan by label. With labels "SMS" and "Email", "Email" returns the second entry and
     * "email" returns null, because equals is case-sensitive.
     */
    public MessageType getTypeByName(String name, List<MessageType> types) {
        for (MessageType mt : types) {
            if (mt.getLabel().equals(name)) {
                return mt;
            }
        }
        return null;
    }

    /**
     * Value type of an id and a label; equality and hash both use the two fields and accept nulls.
     */
    public static class MessageType {

        private String id;
        private String label;

        public String getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MessageType that = (MessageType) o;
            if (!Objects.equals(id, that.id)) return false;
            return Objects.equals(label, that.label);
        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier combination in which a null field contributes 0.
            int result = id != null ? id.hashCode() : 0;
            result = 31 * result + (label != null ? label.hashCode() : 0);
            return result;
        }

        /**
         * True only when the id is exactly "push".
         */
        public boolean isPushType() {
            return id.equals("push");
        }
    }


}

/*
 * Builds the fixed set of extra input fields, a course name and three costs, each as a mutable
 * ExtraFieldVO holding label, key, current value, hint and data type. Labels and hints come from
 * the string resources of the given Context, keys come from the constants here, and every value
 * starts as an empty string.
 */
package com.ls.erota.util;

import android.content.Context;

import com.ls.erota.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ExtraFieldsFactory {
    /**
     * These keys are stored in the generated fields; note that COURSE_FEES holds "course_cost".
     */
    public static final String COURSE_NAME = "course_name";
    public static final String COURSE_FEES = "course_cost";
    public static final String TRAVEL_COST = "travel_cost";
    public static final String SUBSISTENCE_COST = "subsistence_cost";

    /**
     * Returns a new list on each call, in fixed order: course name as STRING with the required
     * hint, then fees, travel and subsistence as DOUBLE, each with the empty-cost hint.
     */
    public static List<ExtraFieldVO> generate(Context context) {
        List<ExtraFieldVO> fields = new ArrayList<>();
        fields.add(new ExtraFieldVO(context.getString(R.string.course_name), COURSE_NAME, "", context.getString(R.string.required), ExtraFieldVO.DataType.STRING));
        fields.add(new ExtraFieldVO(context.getString(R.string.course_fees), COURSE_FEES, "", context.getString(R.string.empty_cost), ExtraFieldVO.DataType.DOUBLE));
        fields.add(new ExtraFieldVO(context.getString(R.string.travel_costs), TRAVEL_COST, "", context.getString(R.string.empty_cost), ExtraFieldVO.DataType.DOUBLE));
        fields.add(new ExtraFieldVO(context.getString(R.string.subsistence), SUBSISTENCE_COST, "", context.getString(R.string.empty_cost), ExtraFieldVO.DataType.DOUBLE));
        return fields;
    }


    /**
     * Mutable holder for one field. value is the only part that generate leaves empty; the other
     * fields describe the field.
     */
    public static class ExtraFieldVO {
        private String label;
        private String key;
        private String value;
        private String hint;
        private DataType dataType;


        public ExtraFieldVO(String label, String key, String value, String hint, DataType dataType) {
            this.label = label;
            this.key = key;
            this.value = value;
            this.hint = hint;
            this.dataType = dataType;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public DataType getDataType() {
            return dataType;
        }

        public void setDataType(DataType dataType) {
            this.dataType = dataType;
        }

        /**
         * Equal only to an object of exactly the same class whose five fields are all equal, with
         * nulls compared through Objects.equals.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ExtraFieldVO that = (ExtraFieldVO) o;

            if (!Objects.equals(label, that.label)) return false;
            if (!Objects.equals(key, that.key)) return false;
            if (!Objects.equals(value, that.value)) return false;
            if (!Objects.equals(hint, that.hint)) return false;
            return dataType == that.dataType;

        }

        @Override
        public int hashCode() {
            // Null fields count as 0, and the rest are combined with the usual multiply-by-31
            // scheme over the same fields that equals compares. Every field has a setter, so
            // changing one after the object is placed in a hash-based collection leaves it filed
            // under its old hash.
            int result = label != null ? label.hashCode() : 0;
            result = 31 * result + (key != null ? key.hashCode() : 0);
            result = 31 * result + (value != null ? value.hashCode() : 0);
            result = 31 * result + (hint != null ? hint.hashCode() : 0);
            result = 31 * result + (dataType != null ? dataType.hashCode() : 0);
            return result;
        }

        /**
         * Marks the kind of value a field holds; generate marks only the course name as STRING.
         */
        public enum DataType {
            STRING, DOUBLE
        }
    }
}

/*
 * Plain public-field classes that mirror a nested report-configuration payload, with no behaviour
 * of their own. A response holds data, which holds a block of report groups. Each group holds a
 * block of report types, and each type holds a block of attributes. At every level a block pairs
 * an updated list of full records with a deleted list of bare integer ids. The caller can then
 * upsert the first list and remove the second. The type-only and attribute-only response shapes
 * reuse the same block classes.
 */
package com.app.twoway.object;

import java.util.ArrayList;

public class ReportsJsonModel {

    public static class ReportResponse {
        public ReportData data;
    }

    public static class ReportData {
        public ReportGroupData reportGroup;
    }

    /**
     * Groups level of the updated/deleted pair: updated carries whole records, deleted carries
     * only ids.
     */
    public static class ReportGroupData {
        public ArrayList<ReportGroup> updated;
        public ArrayList<Integer> deleted;
    }

    /**
     * Each group carries its own nested type block, so a single response can deliver groups, types
     * and attributes together.
     */
    public static class ReportGroup {
        public int id;
        public int column_id;
        public String name;
        public String desc;
        public String image;
        public int is_deleted;
        public int admin_id;
        public long created_on;
        public long updated_on;
        /**
         * The types that belong to this group, in the same updated/deleted shape.
         */
        public ReportTypeData reportType;
    }

    public static class ReportTypeData {
        public ArrayList<ReportType> updated;
        public ArrayList<Integer> deleted;
    }

    /**
     * Points back to its group through report_group_id. Flags such as show_popup, has_info_screen
     * and is_anonymous are held as ints rather than booleans.
     */
    public static class ReportType {
        public int id;
        public int report_group_id;
        public int column_id;
        public String name;
        public String description;
        public String image;
        public String hint_desc;
        public String hint_city;
        public String hint_flight_num;
        public String hint_airport_code;
        public String terms_conditions;
        public int show_popup;
        public String popup_text;
        public int has_info_screen;
        public String info_screen_content;
        public int is_deleted;
        public int admin_id;
        public int is_anonymous;
        public int is_anonymous_default;
        public long created_on;
        public long updated_on;
        public ReportAttributeData reportTypeAttributes;
    }

    public static class ReportAttributeData {
        public ArrayList<ReportAttribute> updated;
        public ArrayList<Integer> deleted;
    }

    /**
     * Points back to its type through report_type_id. Default values arrive both as a single
     * string and as a list of id/value pairs.
     */
    public static class ReportAttribute {
        public int id;
        public int report_type_id;
        public String name;
        public String description;
        public int p_attr_id;
        public int attr_id;
        public int type;
        public int ele_type_id;
        public String size;
        public int required;
        public String default_values_string;
        public int is_deleted;
        public int sequence;
        public int sub_attribute_type;
        public int in_search;
        public String search_default_values;
        public String display_name;
        public long created_on;
        public long updated_on;
        public ReportSubAttributeData subAttributes;
        public ArrayList<ReportDefaultValue> default_values;
        public String attr_min_label;
        public String attr_min_value;
        public String attr_max_label;
        public String attr_max_value;
        public int is_range;
    }

    /**
     * Holds at most two nested attributes, one under typeNo and one under typeYes.
     */
    public static class ReportSubAttributeData {
        public ReportAttribute typeNo;
        public ReportAttribute typeYes;
    }

    /**
     * Alternative response that carries only an attribute block.
     */
    public static class ReportSingleAttributeResponse {
        public ReportAttributeSingleTypeData data;
    }

    /**
     * Alternative response that carries only a type block, wrapped one level deeper.
     */
    public static class ReportAttributeResponse {
        public ReportAttributeTypeData data;
    }

    public static class ReportAttributeTypeData {
        public ReportTypeData reportTypes;
    }

    public static class ReportAttributeSingleTypeData {
        public ReportAttributeData reportTypeAttributes;
    }

    public static class ReportDefaultValue {
        public int id;
        public String value;
    }
}

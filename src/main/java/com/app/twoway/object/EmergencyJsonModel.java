/*
 * Groups three payload families that share one layering: a *Data class holds a *Response, the
 * response holds an object with updated records and deleted Integer ids, and the records are
 * Emergency, EventCheckList or SampleStatement. In all three families the *Data class is the outer
 * layer and *Response the inner one, which is the reverse of the document and journal models. No
 * class here has behaviour; every field is public and filled directly.
 */
package com.app.twoway.object;

import java.util.ArrayList;

public class EmergencyJsonModel {

    //------------------------------------------------
    //------------------EMERGENCY---------------------
    //------------------------------------------------

    public static class EmergencyResponse {
        public EmergencyObject emergency;
    }

    public static class EmergencyData {
        public EmergencyResponse data;
    }

    public static class EmergencyObject {
        /**
         * Updated entries carry full Emergency records, while deleted entries are only Integer
         * ids.
         */
        public ArrayList<Emergency> updated;
        public ArrayList<Integer> deleted;
    }

    public static class Emergency {
        public int id;
        public long created_on;
        public long updated_on;
        public int admin_id;
        public int is_deleted;
        public String description;
        public String contact1_title;
        public String contact1_number;
        public String contact2_title;
        public String contact2_number;
        public String contact3_title;
        public String contact3_number;
        /**
         * Only the third contact slot has a prepopulated_text field; slots one and two hold just a
         * title and a number.
         */
        public String contact3_prepopulated_text;
        public int rowId;
        public String help_text;
        public String help_description_title;
    }
    //------------------------------------------------
    //---------------EVENT-CHECK-LIST-----------------
    //------------------------------------------------

    public static class EventCheckListData {
        public EventCheckListResponse data;
    }

    public static class EventCheckListResponse {
        public EventCheckListObject eventChecklist;
    }

    public static class EventCheckListObject {
        public ArrayList<EventCheckList> updated;
        public ArrayList<Integer> deleted;
    }

    public static class EventCheckList {
        public int id;
        public String title;
        public String message;
        public long created_on;
        public long updated_on;
        public int admin_id;
        public int is_deleted;
        public int rowId;
        public String description;
        /**
         * These three booleans are not set by any code here, so each stays false until assigned.
         */
        public boolean isChecked;
        public boolean isHeaderVisible;
        public boolean isDropDown;
    }
    //------------------------------------------------
    //---------------SAMPLE-STATMENT------------------
    //------------------------------------------------

    public static class SampleStatementResponse {
        public SampleStatementObject sampleStatement;
    }

    public static class SampleStatementData {
        public SampleStatementResponse data;
    }

    public static class SampleStatementObject {
        public ArrayList<SampleStatement> updated;
        public ArrayList<Integer> deleted;
    }

    public static class SampleStatement {
        public int id;
        public long created_on;
        public long updated_on;
        public int admin_id;
        public int is_deleted;
        /**
         * form_details is held as a single String, and nothing here parses or structures it.
         */
        public String form_details;
        public int rowId;
    }

}

/*
 * Holds the document-group and document payload shapes as classes with public fields.
 * DocumentResponse wraps DocumentGroupData, whose DocumentGroup carries bare Integer ids in
 * deleted and full DocumentGroupObject records in updated, and each group can embed its own
 * Documents. DocumentGroupResponse reaches that same Documents type directly, so one list shape
 * serves both the nested path and the standalone path. The only behaviour is the case-insensitive
 * name comparator on groups.
 */
package com.app.twoway.object;

import java.util.ArrayList;
import java.util.Comparator;

public class DocumentJsonModel {

    //------------------------------------------------
    //--------------DOCUMENT GROUP DATA---------------
    //------------------------------------------------

    public static class DocumentResponse {
        public DocumentGroupData data;
    }

    public static class DocumentGroupData {
        public DocumentGroup documentsGroups;
    }

    public static class DocumentGroup {
        public ArrayList<Integer> deleted;
        public ArrayList<DocumentGroupObject> updated;
    }

    public static class DocumentGroupObject {
        public int id;
        public String name;
        public String image;
        public int admin_id;
        public long created_on;
        public long updated_on;
        public int is_deleted;
        public int documentCount;
        public int unreadDocumentCount;

        public Documents documents;

        /**
         * Orders groups alphabetically by name ignoring case, so "alpha" sorts before "Beta". If
         * either argument is null it returns -1 without comparing. Both names must be non-null, or
         * compareToIgnoreCase throws a NullPointerException.
         */
        public static Comparator<DocumentGroupObject> compareGroupDocuments = new Comparator<DocumentGroupObject>() {
            @Override
            public int compare(DocumentGroupObject g1, DocumentGroupObject g2) {
                if (g1 != null && g2 != null)
                    return g1.name.compareToIgnoreCase(g2.name);
                else
                    return -1;
            }
        };
    }

    //------------------------------------------------
    //----------------DOCUMENT DATA-------------------
    //------------------------------------------------

    public static class DocumentGroupResponse {
        public DocumentData data;
    }

    public static class DocumentData {
        public Documents documents;
    }

    public static class Documents {
        public ArrayList<Integer> deleted;
        public ArrayList<Document> updated;
    }

    public static class Document {
        /**
         * Starts as an empty string rather than null, so string calls on it work before any value
         * is assigned.
         */
        public String group_name = "";
        public int document_group_id;
        public String id;
        public String name;
        public String date;
        public String file;
        public String message;
        public String description;
        public String status;
        public String admin_id;
        public long created_on;
        public long updated_on;
        public String is_deleted;
        public String thumbnail;
        public int read_status;
        public boolean isDownloaded;
        /**
         * Defaults to true, so a newly created Document reports it can be opened until something
         * sets it to false.
         */
        public boolean canOpenDoc = true;
        public String filesize;
        public long downloadId;
        public String notes;
        public int downloadProgress;
        public String save_for_later;
        public String notify;
        public String notify_type;
        public String notify_date;

        public long dateTimeStamp;

        public int downloadedCount;
    }
}

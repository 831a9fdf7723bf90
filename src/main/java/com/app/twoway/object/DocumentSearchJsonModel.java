/*
 * Shapes a search reply: DocSearchResponce holds Data, whose documents list holds DocSearch
 * entries, and each entry's attributes are SearchData values with fields S and N. All four classes
 * are inner (non-static), so each instance needs an enclosing DocumentSearchJsonModel.
 */
package com.app.twoway.object;

import java.util.ArrayList;

public class DocumentSearchJsonModel {

    public class DocumentSearchResponce {
        public Data data;
    }

    public class Data {
        public ArrayList<DocSearch> documents;
    }

    public class DocSearch {
        public boolean isDownloaded;
        public SearchData document_id;
        public SearchData page_no;
        public SearchData title;
        public SearchData text;
        public SearchData thumbnail;
        public SearchData filesize;
        public SearchData admin_id;
    }

    public class SearchData {
        public String S;
        public int N;
    }
}

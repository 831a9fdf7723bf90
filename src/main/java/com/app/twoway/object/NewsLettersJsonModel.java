/*
 * Models newsletters in the response, data and updated-and-deleted layering, where NewsLetter adds
 * nothing to ParentObJ; JsonModels.NewsFeedData reuses the NewsLetters type. FilterNewsletter is a
 * separate flat record with an id, a label name, a colour code and an isSelected flag that starts
 * false.
 */
package com.app.twoway.object;

import com.app.twoway.database.ParentObJ;

import java.util.ArrayList;

public class NewsLettersJsonModel {

    //------------------------------------------------
    //------------------NEWS-LETTERS------------------
    //------------------------------------------------

    public static class NewsLetterResponse {
        public NewsLetterData data;
    }

    public static class NewsLetterData {
        public NewsLetters newsletters;
    }

    public static class NewsLetters {
        public ArrayList<NewsLetter> updated;
        public ArrayList<Integer> deleted;
    }

    public static class NewsLetter extends ParentObJ {
    }

    //------------------------------------------------
    //------------------FILTER-NEWSLETTERS------------------
    //------------------------------------------------

    public static class FilterNewsletter {
        public int id;
        public String label_name;
        public String color_code;
        public boolean isSelected;
    }
}

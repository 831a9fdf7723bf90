/*
 * Plain public-field model shaped like a branding-guidelines JSON response, where data wraps the
 * guideline records that were updated and the ids of those deleted. Each record holds logo and
 * guideline file names and several text blocks, with its timestamps kept as strings.
 */
package com.app.twoway.object;

import java.util.ArrayList;

public class BrandingGuidelinesJsonModel {


    public static class BrandingGuidelinesResponse {
        public BrandingGuidelinesData data;
    }

    public static class BrandingGuidelinesData {
        public BrandingGuidelines brandingGuidelines;
    }

    public static class BrandingGuidelines {
        public ArrayList<Integer> deleted;
        public ArrayList<BrandingGuidelinesObject> updated;
    }

    public static class BrandingGuidelinesObject{
        public int id;
        public int admin_id;
        public String backend_company_logo;
        public String android_company_logo;
        public String branding_guideline_file;
        public String board_desc;
        public String staff_desc;
        public String about;
        public String disclaimer;
        public String whats_new;
        public String created_on;
        public String updated_on;
        public int is_deleted;
    }


}

/*
 * Keeps report attributes in step between server responses and the local table, and loads them
 * back into an in-memory map ordered by sequence. Updated attributes from a response become
 * ContentValues rows sent to ReportAttributeApi in one bulk insert. Deleted ids remove both the
 * attribute row and its sub-attributes through ReportSubAttributeHelper. Loads run on an
 * AsyncTask, replace mReportAttributeList and then notify the registered listener with a tag
 * string, so setListner must be called before a load finishes for its callback to arrive. Each
 * load also raises mLastTimeStamp to the newest updated_on it reads.
 */
package com.app.twoway.database.reportAttributes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.app.twoway.data.AppConstant;
import com.app.twoway.database.reportSubAttributes.ReportSubAttributeHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.ReportsJsonModel;
import com.app.twoway.util.SortedListHashMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportAttributeHelper implements AppConstant{

    /**
     * Shared instance returned by getInstance until resetInstance clears it.
     */
    private static ReportAttributeHelper mHelper;
    /**
     * Last loaded attributes keyed by attr_id and ordered by CompareReportAttribute; each
     * background load replaces the whole map, so callers still holding the old reference keep the
     * old contents.
     */
    private SortedListHashMap<Integer, ReportsJsonModel.ReportAttribute> mReportAttributeList ;
    private ReportAttributeApi reportsAttributeApi;
    /**
     * Largest updated_on read by any load since this instance was built; it only ever grows.
     */
    private long mLastTimeStamp = 0;
    /**
     * Receives onDataLoaded on the main thread after a load; when null, loads finish without any
     * callback.
     */
    private OnDataLoadListener mListener;
    private ReportSubAttributeHelper mReportSubAttributeHelper;

    public ReportAttributeHelper(Context context) {
        reportsAttributeApi = ReportAttributeApi.getInstance(context);
        mReportAttributeList = new SortedListHashMap<Integer, ReportsJsonModel.ReportAttribute>(new CompareReportAttribute());
        mReportSubAttributeHelper = ReportSubAttributeHelper.getInstance(context);
    }

    public void setListner(OnDataLoadListener listener)
    {
        this.mListener = listener;
    }

    /**
     * The first call builds the instance with its Context; later calls ignore their argument and
     * return that same instance.
     */
    public static ReportAttributeHelper getInstance(Context mContext){
        if(mHelper !=null){
            // do nothing
        }else{
            mHelper = new ReportAttributeHelper(mContext);
          
        }
        return mHelper;
    }

    /**
     * The next getInstance builds a fresh helper with an empty list and a zero timestamp, while
     * any code holding the old instance keeps using it.
     */
    public static void resetInstance()
    {
        mHelper = null;
    }

    public SortedListHashMap<Integer, ReportsJsonModel.ReportAttribute> getReportAttributeList()
    {
        return mReportAttributeList;
    }

    /**
     * Decimal text of mLastTimeStamp, e.g. "0" before any load, or "250" after loading rows with
     * updated_on 100 and 250.
     */
    public String getLastTimeStamp()
    {
        return ""+mLastTimeStamp;
    }

    /**
     * Each nested level of the response is checked, and the response is dropped at the first null;
     * updated report types are applied before deleted ids.
     */
    public void insertAttributes(ReportsJsonModel.ReportAttributeResponse reportAttributeResponse)
    {

        if (reportAttributeResponse != null)
        {
            if(reportAttributeResponse.data != null)
            {
                if (reportAttributeResponse.data.reportTypes != null)
                {
                    if(reportAttributeResponse.data.reportTypes.updated!= null&&reportAttributeResponse.data.reportTypes.updated.size()>0){
                    	insertBulkAttributes(reportAttributeResponse.data.reportTypes.updated);
                    }
                    if(reportAttributeResponse.data.reportTypes.deleted!= null&&reportAttributeResponse.data.reportTypes.deleted.size()>0){
                        deleteAttribute(reportAttributeResponse.data.reportTypes.deleted);
                    }

                }
                
              
            }
        }
    }
    
    /**
     * Follows the same walk for one report type's attributes: updated rows are bulk inserted
     * first, then deleted ids are removed together with their sub-attributes.
     */
    public void insertSingleTypeAttributes(ReportsJsonModel.ReportSingleAttributeResponse reportSingleAttributeResponse)
    {

        if (reportSingleAttributeResponse != null)
        {
            if(reportSingleAttributeResponse.data != null)
            {
                if (reportSingleAttributeResponse.data.reportTypeAttributes != null)
                {
                    if(reportSingleAttributeResponse.data.reportTypeAttributes.updated!= null&&reportSingleAttributeResponse.data.reportTypeAttributes.updated.size()>0){
                    	insertSingleTypeAttributes(reportSingleAttributeResponse.data.reportTypeAttributes.updated);
                    }
                    if(reportSingleAttributeResponse.data.reportTypeAttributes.deleted!= null&&reportSingleAttributeResponse.data.reportTypeAttributes.deleted.size()>0){
                        deleteAttribute(reportSingleAttributeResponse.data.reportTypeAttributes.deleted);
                    }

                }
                
              
            }
        }
    }
    
    /**
     * Unlike the response overload, deletions here run only when the updated list is non-null,
     * although an empty updated list still lets them run.
     */
    public void insertSingleTypeAttributes(ReportsJsonModel.ReportAttributeData reportAttributeData)
    {

        if (reportAttributeData != null)
        {
                if(reportAttributeData.updated!= null){
                    if(reportAttributeData.updated.size()>0){
                    	insertSingleTypeAttributes(reportAttributeData.updated);
                    }
                    if(reportAttributeData.deleted!= null&&reportAttributeData.deleted.size()>0){
                        deleteAttribute(reportAttributeData.deleted);
                    }
                }
                
          
        }
    }
    
    /**
     * Builds one ContentValues per attribute, which also rewrites that attribute's sub-attributes,
     * and sends them all in a single bulkInsert; because the table replaces rows on a duplicate
     * id, a resent attribute overwrites its old row.
     */
    private void insertSingleTypeAttributes(ArrayList<ReportsJsonModel.ReportAttribute> attributes) {
    	 ContentValues values[] = new ContentValues[attributes.size()];
    	 for(int i=0;i<attributes.size();i++){
    		 values[i] = getReportAttributeContenetValue(attributes.get(i));
         }
    	 reportsAttributeApi.insertBulkReportAttribute(values);
    	 
	}

	/**
	 * Serialises default values as a JSON array of objects with "id" and "value" keys, so two
	 * entries give a two-element array and an empty list gives "[]"; if a put throws, that object
	 * is still appended, possibly without all of its keys.
	 */
	public String getStringData(ArrayList<ReportsJsonModel.ReportDefaultValue> reportDefaultValues)
	{
		JSONArray array=new JSONArray();
		for (int i = 0; i < reportDefaultValues.size(); i++)
		{
			 JSONObject object=new JSONObject();
             try {
				object.put("id", reportDefaultValues.get(i).id);
				object.put("value", reportDefaultValues.get(i).value);
			 } catch (JSONException e) {
		           e.printStackTrace();
			 }
             array.put(object);
		}
		
		return array.toString();
	}

    

    /**
     * Each deleted id removes the attribute row matching the id column, then the sub-attributes
     * stored under that same id.
     */
    private void deleteAttribute(ArrayList<Integer> deleted) {
    	for(int k=0;k<deleted.size();k++){
    		System.out.println("value of k:: "+deleted.get(k));
    		 reportsAttributeApi.deleteReportAttribute(deleted.get(k));
    	     mReportSubAttributeHelper.deleteSubAttributes(deleted.get(k));
    	}
    	
		
	}

	private void insertBulkAttributes(ArrayList<ReportsJsonModel.ReportType> reportTypes) {
    }

  
  

    
    /**
     * Reads every row for one report type into new ReportAttribute objects, fills sub-attributes
     * for element type 19, and returns a fresh map keyed by attr_id; a null cursor yields an empty
     * map. The result does not touch mReportAttributeList, but it does update mLastTimeStamp.
     */
    public SortedListHashMap<Integer, ReportsJsonModel.ReportAttribute> getAttributeDataFromDatabase(int reportTypeId)
    {
        SortedListHashMap<Integer, ReportsJsonModel.ReportAttribute> mList = new SortedListHashMap<Integer, ReportsJsonModel.ReportAttribute>(new CompareReportAttribute());
        Cursor cursor = null;
        cursor = reportsAttributeApi.getReportAttributes(reportTypeId + "");
        if (cursor !=null)
        {
            // On an empty cursor isAfterLast is true right after moveToFirst, so the loop body
            // never runs.
            cursor.moveToFirst();

            while (!cursor.isAfterLast())
            {
                ReportsJsonModel.ReportAttribute reportAttribute = new ReportsJsonModel.ReportAttribute();
                reportAttribute.id = cursor.getInt(cursor.getColumnIndex(ReportAttributeTable.COLUMN_ATTR_SEQ_ID));
                reportAttribute.report_type_id = cursor.getInt(cursor.getColumnIndex(ReportAttributeTable.COLUMN_REPORT_TYPE_ID));
                reportAttribute.attr_id = cursor.getInt(cursor.getColumnIndex(ReportAttributeTable.COLUMN_ATTR_ID));
                reportAttribute.in_search = cursor.getInt(cursor.getColumnIndex(ReportAttributeTable.COLUMN_IN_SEARCH));
                reportAttribute.name = cursor.getString(cursor.getColumnIndex(ReportAttributeTable.COLUMN_NAME));
                reportAttribute.description = cursor.getString(cursor.getColumnIndex(ReportAttributeTable.COLUMN_DESC));
                reportAttribute.display_name = cursor.getString(cursor.getColumnIndex(ReportAttributeTable.COLUMN_DISPLAY_NAME));
                reportAttribute.search_default_values = cursor.getString(cursor.getColumnIndex(ReportAttributeTable.COLUMN_SEARCH_DEFAULTS_VALUE));
                reportAttribute.sequence = cursor.getInt(cursor.getColumnIndex(ReportAttributeTable.COLUMN_SEQUENCE));
                reportAttribute.type = cursor.getInt(cursor.getColumnIndex(ReportAttributeTable.COLUMN_TYPE));
                reportAttribute.is_range = cursor.getInt(cursor.getColumnIndex(ReportAttributeTable.COLUMN_IS_RANGE));
                reportAttribute.required = cursor.getInt(cursor.getColumnIndex(ReportAttributeTable.COLUMN_REQUIRED));
                reportAttribute.size = cursor.getString(cursor.getColumnIndex(ReportAttributeTable.COLUMN_SIZE));
                // Default values come back as the JSON text written by getStringData, not as the
                // list that was inserted.
                reportAttribute.default_values_string = cursor.getString(cursor.getColumnIndex(ReportAttributeTable.COLUMN_DEFAULTS_VALUE));
                reportAttribute.ele_type_id  = cursor.getInt(cursor.getColumnIndex(ReportAttributeTable.COLUMN_ELE_TYPE_ID));
                reportAttribute.created_on = cursor.getLong(cursor.getColumnIndex(ReportAttributeTable.COLUMN_CREATED_ON));
                reportAttribute.updated_on = cursor.getLong(cursor.getColumnIndex(ReportAttributeTable.COLUMN_UPDATED_ON));
                reportAttribute.is_deleted = cursor.getInt(cursor.getColumnIndex(ReportAttributeTable.COLUMN_IS_DELETED));
                reportAttribute.attr_min_value = cursor.getString(cursor.getColumnIndex(ReportAttributeTable.COLUMN_MIN_VALUE));
                reportAttribute.attr_min_label = cursor.getString(cursor.getColumnIndex(ReportAttributeTable.COLUMN_MIN_LABLE));
                reportAttribute.attr_max_value = cursor.getString(cursor.getColumnIndex(ReportAttributeTable.COLUMN_MAX_VALUE));
                reportAttribute.attr_max_label = cursor.getString(cursor.getColumnIndex(ReportAttributeTable.COLUMN_MAX_LABLE));
                
                /**
                 * for sub attribute if available
                 */
                if(reportAttribute.ele_type_id == 19){
                	   HashMap<Integer, ReportsJsonModel.ReportAttribute> mAttMap = mReportSubAttributeHelper.getReportSubAttributes(reportAttribute.report_type_id, reportAttribute.attr_id);
                	   // subAttributes is always created for element type 19; map key 1 fills
                	   // typeYes and key 0 fills typeNo, and a missing key leaves that side null.
                	   reportAttribute.subAttributes = new ReportsJsonModel.ReportSubAttributeData();
                	   if(mAttMap.containsKey(1)){
                		   reportAttribute.subAttributes.typeYes = mAttMap.get(1);
                	   }
                	   if(mAttMap.containsKey(0)){
                		   reportAttribute.subAttributes.typeNo = mAttMap.get(0);
                	   }
                }
                
                // Keeps the newest value across loads: rows at 100 and 250 read after an earlier
                // load reached 300 leave it at 300.
                if(reportAttribute.updated_on > mLastTimeStamp){
                    mLastTimeStamp = reportAttribute.updated_on;
                }
                // Ordering inside the map comes from CompareReportAttribute, not from the query's
                // sequence ordering.
                mList.add(reportAttribute.attr_id, reportAttribute);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return mList;
    }

    public void getData(int reportTypeId)
    {
        // Starts a background load whose result replaces mReportAttributeList; the listener then
        // gets the tag "report_attribute".
        new getDataTask().execute(reportTypeId);
    }

    private class getDataTask extends AsyncTask<Integer, Void, Void>
    {

        @Override
        protected Void doInBackground(Integer... params)
        {

            // Runs on a worker thread, so the field is reassigned off the main thread; readers
            // should wait for onDataLoaded before using it.
            mReportAttributeList = getAttributeDataFromDatabase(params[0]);

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (mListener != null)
            {
                mListener.onDataLoaded("report_attribute");
            }

        }
    }
    
    public void getReportAttributeData(int reportTypeId)
    {
        // Performs the same load as getData; only the tag passed to the listener differs
        // ("report_time_stamp"), which lets one listener tell the two requests apart.
        new getReportAttributeDataTask().execute(reportTypeId);
    }

    private class getReportAttributeDataTask extends AsyncTask<Integer, Void, Void>
    {

        @Override
        protected Void doInBackground(Integer... params)
        {

        	 mReportAttributeList = getAttributeDataFromDatabase(params[0]);

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (mListener != null)
            {
                mListener.onDataLoaded("report_time_stamp");
            }

        }
    }

    /**
     * Orders by ascending sequence and places sequence 0 after any nonzero one: 3 against 5 gives
     * -2, 0 against 4 gives +1, and 4 against 0 gives -1.
     */
    private class CompareReportAttribute implements Comparator<ReportsJsonModel.ReportAttribute>
    {

        @Override
        public int compare(ReportsJsonModel.ReportAttribute lhs, ReportsJsonModel.ReportAttribute rhs) {
            int seq1= lhs.sequence;
            int seq2= rhs.sequence;
            if(seq1 == 0){
                return +1;
            }else if(seq2 == 0){
                return -1;
            }else {
                return seq1 - seq2;
            }
        }
    }
   
    /**
     * Maps each attribute field onto its column, storing default_values as the JSON text produced
     * by getStringData.
     */
    private ContentValues getReportAttributeContenetValue(ReportsJsonModel.ReportAttribute reportAttribute)
    {
        ContentValues values = new ContentValues();
        values.put(ReportAttributeTable.COLUMN_ATTR_SEQ_ID, reportAttribute.id);
        values.put(ReportAttributeTable.COLUMN_REPORT_TYPE_ID, reportAttribute.report_type_id);
        values.put(ReportAttributeTable.COLUMN_ATTR_ID, reportAttribute.attr_id);
        values.put(ReportAttributeTable.COLUMN_IN_SEARCH, reportAttribute.in_search);
        values.put(ReportAttributeTable.COLUMN_NAME, reportAttribute.name);
        values.put(ReportAttributeTable.COLUMN_DESC, reportAttribute.description);
        values.put(ReportAttributeTable.COLUMN_SEARCH_DEFAULTS_VALUE, reportAttribute.search_default_values);
        values.put(ReportAttributeTable.COLUMN_DISPLAY_NAME, reportAttribute.display_name);
        values.put(ReportAttributeTable.COLUMN_TYPE, reportAttribute.type);
        values.put(ReportAttributeTable.COLUMN_IS_RANGE, reportAttribute.is_range);
        values.put(ReportAttributeTable.COLUMN_SEQUENCE, reportAttribute.sequence);
        values.put(ReportAttributeTable.COLUMN_CREATED_ON, reportAttribute.created_on);
        values.put(ReportAttributeTable.COLUMN_UPDATED_ON, reportAttribute.updated_on);
        values.put(ReportAttributeTable.COLUMN_IS_DELETED, reportAttribute.is_deleted);
        values.put(ReportAttributeTable.COLUMN_DEFAULTS_VALUE,getStringData(reportAttribute.default_values) );
        values.put(ReportAttributeTable.COLUMN_ELE_TYPE_ID, reportAttribute.ele_type_id);
        values.put(ReportAttributeTable.COLUMN_REQUIRED, reportAttribute.required);
        values.put(ReportAttributeTable.COLUMN_SIZE, reportAttribute.size);
        values.put(ReportAttributeTable.COLUMN_MIN_VALUE, reportAttribute.attr_min_value);
        values.put(ReportAttributeTable.COLUMN_MIN_LABLE, reportAttribute.attr_min_label);
        values.put(ReportAttributeTable.COLUMN_MAX_VALUE, reportAttribute.attr_max_value);
        values.put(ReportAttributeTable.COLUMN_MAX_LABLE, reportAttribute.attr_max_label);
        
        /**
         * insert into sub attribute table according to the element type
         */
        
        mReportSubAttributeHelper.deleteSubAttributes(reportAttribute.id);
        // The delete just above clears this id's sub-attributes, so a change away from element
        // type 19 or a shorter sub-attribute set leaves no old rows, and only type 19 gets new
        // ones. Both steps run while the values are being built, so sub-attribute rows change
        // before the attribute row itself is bulk inserted.
        if(reportAttribute.ele_type_id == 19 ){
        	mReportSubAttributeHelper.insertSubAttributes(reportAttribute.subAttributes, reportAttribute.id);
        }
        return values;
    }
  

    
   

}

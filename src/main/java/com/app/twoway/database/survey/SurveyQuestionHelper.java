/*
 * Keeps one in-memory list of survey questions and moves it between the local SQLite tables and
 * JSON survey responses. loadSurvey merges a given question list with what getDataFromDatabase
 * reads back for the same survey, keeping the stored objects with their saved answers;
 * loadSurveyResponse instead rebuilds the list from a response string. insertReport writes the
 * questions and their options on a background task through SurveyQuestionApi, then drops the
 * shared instance. Callers reach the list through getInstance and getmSurveyQuestionses, which
 * hand out the same list object, so every load call changes what earlier callers already hold.
 */
package com.app.twoway.database.survey;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.twoway.data.AppConstant;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.JsonModels.SurveyQuestionObj;
import com.app.twoway.object.JsonModels.SurveyQuestionOptionObj;
import com.app.twoway.util.JSONUtils;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyQuestionHelper implements AppConstant{
	
	/**
	 * Shared instance handed out by getInstance; cleared by resetInstance, which insertDataTask
	 * calls once its insert finishes.
	 */
	private static SurveyQuestionHelper mHelper;
	private Context mContext;
	private SurveyQuestionApi mSurveyQuestionApi;
	/**
	 * Working list that every load method clears and refills; getmSurveyQuestionses returns this
	 * same object rather than a copy.
	 */
	private ArrayList<SurveyQuestionObj> mSurveyQuestionses;
	public SurveyQuestionHelper(Context context) {
		super();
		this.mContext = context;
		mSurveyQuestionApi = new SurveyQuestionApi(mContext);
		mSurveyQuestionses = new ArrayList<JsonModels.SurveyQuestionObj>();
	}
	
	/**
	 * The context is used only when no instance exists yet; later calls return the existing helper
	 * whatever context they pass.
	 */
	public static SurveyQuestionHelper getInstance(Context context) {
		if (mHelper == null) {
			mHelper = new SurveyQuestionHelper(context);
		}
		return mHelper;
	}
	
	/**
	 * After a reset the next getInstance builds a new helper with an empty list.
	 */
	public static void resetInstance() {
		mHelper = null;
	}
	
	/**
	 * Expects a non-empty list whose questions share one survey id, because the first element
	 * alone decides which stored survey is read.
	 */
	public void loadSurvey(ArrayList<SurveyQuestionObj> surveyQuestionObjs){
		mSurveyQuestionses.clear();
		// getDataFromDatabase appends rather than replaces, so the clear above keeps earlier loads
		// out of the result.
		getDataFromDatabase(surveyQuestionObjs.get(0).survey_id);
		if(mSurveyQuestionses.size() != 0){// Has this record in the database already
			Iterator<SurveyQuestionObj> iterator = mSurveyQuestionses.iterator();
			// Drop stored questions that are no longer in the given list
			while(iterator.hasNext()){
				int questionId = iterator.next().id;
				boolean found = false;
				for(SurveyQuestionObj surveyQuestionObj: surveyQuestionObjs){
					if(questionId == surveyQuestionObj.id){
						found = true;
						break;
					}
				}
				if(!found){
					iterator.remove();
				}
			}
			// Append the given questions that are not stored yet
			ArrayList<SurveyQuestionObj> surveyQuestionObjectList = new ArrayList<SurveyQuestionObj>();
			for(SurveyQuestionObj surveyQuestionObj: surveyQuestionObjs){
				boolean found = false;
				for(SurveyQuestionObj mSurveyQuestionObj: mSurveyQuestionses){
					if(surveyQuestionObj.id == mSurveyQuestionObj.id){
						found = true;
					}
				}
				if(!found){
					surveyQuestionObjectList.add(surveyQuestionObj);
				}
			}
			Collections.sort(surveyQuestionObjectList, SurveyQuestionObj.SurveyQuestionSequenceComparator);
			mSurveyQuestionses.addAll(surveyQuestionObjectList);
		}else{
			// Nothing stored for this survey, so the given list is taken whole and ordered by
			// sequence.
			mSurveyQuestionses.addAll(surveyQuestionObjs);
			Collections.sort(mSurveyQuestionses, SurveyQuestionObj.SurveyQuestionSequenceComparator);
		}
	}
	
	public ArrayList<SurveyQuestionObj> getmSurveyQuestionses() {
		return mSurveyQuestionses;
	}
	
	/**
	 * Returns at once; the rows are written later on the AsyncTask's background thread.
	 */
	public void  insertReport(ArrayList<SurveyQuestionObj> surveyQuestionObjObs) {
		new insertDataTask(surveyQuestionObjObs).execute();
	}
	
	/**
	 * Null or empty input writes nothing. Question rows are written in one batch first, then each
	 * question's options in a batch of their own, keyed by the question id.
	 */
	private void insertSurveyQuestions(ArrayList<SurveyQuestionObj> surveyQuestionObjs){
		if(surveyQuestionObjs != null && surveyQuestionObjs.size()> 0){
	        ContentValues[] cv = new ContentValues[surveyQuestionObjs.size()];
	        
	        for( int i = 0; i < surveyQuestionObjs.size(); i++ )
	        {
	        	cv[i] = getSurveyQuestionContentValues(surveyQuestionObjs.get(i));
	        }
	        
	        mSurveyQuestionApi.insertSurveyQuestions(cv);
	        
			for (SurveyQuestionObj surveyQuestionObj : surveyQuestionObjs) {
				if(surveyQuestionObj.default_values != null && surveyQuestionObj.default_values.size() > 0){
			        ContentValues[] cValues = new ContentValues[surveyQuestionObj.default_values.size()];
			        for (int j = 0; j < surveyQuestionObj.default_values.size(); j++) {
			        	SurveyQuestionOptionObj option = surveyQuestionObj.default_values.get(j);
			        	cValues[j] = new ContentValues();
			        	cValues[j].put(SurveyQuestionOptionTable.COLUMN_SURVEY_QUESTION_OPTION_ID, option.id);
			        	cValues[j].put(SurveyQuestionOptionTable.COLUMN_SURVEY_QUESTION_ID, surveyQuestionObj.id);
			        	cValues[j].put(SurveyQuestionOptionTable.COLUMN_VALUE, option.value);
			        	// Booleans are stored as 1 or 0; getDataFromDatabase turns them back with
			        	// a check for 1.
			        	cValues[j].put(SurveyQuestionOptionTable.COLUMN_IS_CHECKED, option.isChecked ? 1 : 0);
					}
			        mSurveyQuestionApi.insertSurveyQuestionOptions(cValues);
				}
			}
		}
	}
	
	/**
	 * Maps one question to a row of SurveyQuestionTable; options are not part of this row and are
	 * written separately.
	 */
	private ContentValues getSurveyQuestionContentValues(SurveyQuestionObj surveyQuestionObj){
		ContentValues contentValues = new ContentValues();
		contentValues.put(SurveyQuestionTable.COLUMN_SURVEY_QUESTION_ID, surveyQuestionObj.id);
		contentValues.put(SurveyQuestionTable.COLUMN_SURVEY_ID, surveyQuestionObj.survey_id);
		contentValues.put(SurveyQuestionTable.COLUMN_SEQUENCE, surveyQuestionObj.sequence);
		contentValues.put(SurveyQuestionTable.COLUMN_ELE_TYPE_ID, surveyQuestionObj.ele_type_id);
		contentValues.put(SurveyQuestionTable.COLUMN_MIN_VALUE, surveyQuestionObj.attr_min_value);
		contentValues.put(SurveyQuestionTable.COLUMN_MAX_VALUE, surveyQuestionObj.attr_max_value);
		contentValues.put(SurveyQuestionTable.COLUMN_COMMENT, surveyQuestionObj.comment);
		contentValues.put(SurveyQuestionTable.COLUMN_CREATED_ON, surveyQuestionObj.created_on);
		contentValues.put(SurveyQuestionTable.COLUMN_UPDATED_ON, surveyQuestionObj.updated_on);
		contentValues.put(SurveyQuestionTable.COLUMN_DISPLAY_NAME, surveyQuestionObj.display_name);
		contentValues.put(SurveyQuestionTable.COLUMN_IS_SAVED, surveyQuestionObj.isSaved ? 1 : 0);
		contentValues.put(SurveyQuestionTable.COLUMN_IS_PARTICIPATED, surveyQuestionObj.is_participated ? 1 : 0);
		contentValues.put(SurveyQuestionTable.COLUMN_IS_FILLED, surveyQuestionObj.is_filled ? 1 : 0);
		contentValues.put(SurveyQuestionTable.COLUMN_RATING, surveyQuestionObj.rating);
		// The answer value goes into the column named by COLUMN_PROGRESS, whose name is "answer".
		contentValues.put(SurveyQuestionTable.COLUMN_PROGRESS, surveyQuestionObj.answer);
		contentValues.put(SurveyQuestionTable.COLUMN_ATTR_ID, surveyQuestionObj.attr_id);
		contentValues.put(SurveyQuestionTable.COLUMN_IS_REQUIRED, surveyQuestionObj.required);
		
		return contentValues;
	}
	
	
	/**
	 * Adds every stored question of the survey to the working list without clearing it first, so
	 * callers clear beforehand.
	 */
	public void getDataFromDatabase(int survey_id) {
		Cursor  cursor = mSurveyQuestionApi.getSurveyQuestions(survey_id);
		if (cursor != null) {
			cursor.moveToFirst();
			// The loop ends at once when the cursor has no rows, because moveToFirst on an empty
			// cursor leaves it after the last row.
			while (!cursor.isAfterLast()) {

				SurveyQuestionObj surveyQuestionObj = new SurveyQuestionObj();
				surveyQuestionObj.id = cursor.getInt(cursor.getColumnIndex(SurveyQuestionTable.COLUMN_SURVEY_QUESTION_ID));
				surveyQuestionObj.survey_id = cursor.getInt(cursor.getColumnIndex(SurveyQuestionTable.COLUMN_SURVEY_ID));
				surveyQuestionObj.sequence = cursor.getInt(cursor.getColumnIndex(SurveyQuestionTable.COLUMN_SEQUENCE));
				surveyQuestionObj.ele_type_id = cursor.getInt(cursor.getColumnIndex(SurveyQuestionTable.COLUMN_ELE_TYPE_ID));
				surveyQuestionObj.attr_min_value = cursor.getString(cursor.getColumnIndex(SurveyQuestionTable.COLUMN_MIN_VALUE));
				surveyQuestionObj.attr_max_value = cursor.getString(cursor.getColumnIndex(SurveyQuestionTable.COLUMN_MAX_VALUE));
				surveyQuestionObj.display_name = cursor.getString(cursor.getColumnIndex(SurveyQuestionTable.COLUMN_DISPLAY_NAME));
				surveyQuestionObj.updated_on = cursor.getLong(cursor.getColumnIndex(SurveyQuestionTable.COLUMN_UPDATED_ON));
				surveyQuestionObj.created_on = cursor.getLong(cursor.getColumnIndex(SurveyQuestionTable.COLUMN_CREATED_ON));
				surveyQuestionObj.rating = cursor.getFloat(cursor.getColumnIndex(SurveyQuestionTable.COLUMN_RATING));
				surveyQuestionObj.answer = cursor.getInt(cursor.getColumnIndex(SurveyQuestionTable.COLUMN_PROGRESS));
				surveyQuestionObj.comment = cursor.getString(cursor.getColumnIndex(SurveyQuestionTable.COLUMN_COMMENT));
				surveyQuestionObj.isSaved = cursor.getInt(cursor.getColumnIndex(SurveyQuestionTable.COLUMN_IS_SAVED)) == 1;
				surveyQuestionObj.attr_id = cursor.getInt(cursor.getColumnIndex(SurveyQuestionTable.COLUMN_ATTR_ID));
				surveyQuestionObj.required = cursor.getInt(cursor.getColumnIndex(SurveyQuestionTable.COLUMN_IS_REQUIRED));
				surveyQuestionObj.is_filled = cursor.getInt(cursor.getColumnIndex(SurveyQuestionTable.COLUMN_IS_FILLED)) == 1 ;
				surveyQuestionObj.is_participated = cursor.getInt(cursor.getColumnIndex(SurveyQuestionTable.COLUMN_IS_PARTICIPATED)) == 1 ;
				surveyQuestionObj.default_values = new ArrayList<SurveyQuestionOptionObj>();
				// One extra query per question loads its options; the option cursor is closed
				// before the outer cursor moves on.
				Cursor cursor2 = mSurveyQuestionApi.getAllQuestionOption(surveyQuestionObj.id);
				if (cursor2 != null) {
					cursor2.moveToFirst();
					while (!cursor2.isAfterLast()) {
						SurveyQuestionOptionObj surveyQuestionOptionObj = new SurveyQuestionOptionObj();
						surveyQuestionOptionObj.id = cursor2.getInt(cursor2.getColumnIndex(SurveyQuestionOptionTable.COLUMN_SURVEY_QUESTION_OPTION_ID));
						surveyQuestionOptionObj.question_id = cursor2.getInt(cursor2.getColumnIndex(SurveyQuestionOptionTable.COLUMN_SURVEY_QUESTION_ID));
						surveyQuestionOptionObj.value = cursor2.getString(cursor2.getColumnIndex(SurveyQuestionOptionTable.COLUMN_VALUE));
						surveyQuestionOptionObj.isChecked = cursor2.getInt(cursor2.getColumnIndex(SurveyQuestionOptionTable.COLUMN_IS_CHECKED)) == 1;
						surveyQuestionObj.default_values.add(surveyQuestionOptionObj);
						cursor2.moveToNext();
					}
					cursor2.close();
				}
				mSurveyQuestionses.add(surveyQuestionObj);
				cursor.moveToNext();
			}
			cursor.close();
		}
	}
	
	/**
	 * Replaces the working list with the questions found in the "response" array; when that array
	 * is missing the list is left empty.
	 */
	public void loadSurveyResponse(String responseString) {
		mSurveyQuestionses.clear();
		JSONObject reportObj = JSONUtils.getJSONObject(responseString);
		JSONArray recommendationsArray = JSONUtils.getJSONArray(reportObj,"response");
		if(recommendationsArray == null){
			return;
		}
		for (int i = 0; i < recommendationsArray.length(); i++) {			
			JSONObject obj = JSONUtils.getJSONObject(recommendationsArray, i);
			int ele_type_id = UtilityFunctions.parseInt(JSONUtils.getStringfromJSON(obj, "ele_type_id"));
			// Element types 1 and 2 are skipped
			if(ele_type_id == 1  || ele_type_id == 2  ){
				continue;
			}
			
			SurveyQuestionObj surveyQuestionObj = new SurveyQuestionObj();
			surveyQuestionObj.ele_type_id = ele_type_id;
			surveyQuestionObj.id = UtilityFunctions.parseInt(JSONUtils.getStringfromJSON(obj, "id"));
			surveyQuestionObj.survey_id = UtilityFunctions.parseInt(JSONUtils.getStringfromJSON(obj, "survey_id"));
			surveyQuestionObj.attr_id = UtilityFunctions.parseInt(JSONUtils.getStringfromJSON(obj, "attr_id"));
			surveyQuestionObj.sequence = UtilityFunctions.parseInt(JSONUtils.getStringfromJSON(obj, "sequence"));
			surveyQuestionObj.created_on = UtilityFunctions.parseLong(JSONUtils.getStringfromJSON(obj, "created_on"));
			surveyQuestionObj.updated_on = UtilityFunctions.parseLong(JSONUtils.getStringfromJSON(obj, "updated_on"));
			surveyQuestionObj.attr_min_value = JSONUtils.getStringfromJSON(obj, "attr_min_value");
			surveyQuestionObj.attr_max_value = JSONUtils.getStringfromJSON(obj, "attr_max_value");
			surveyQuestionObj.display_name = JSONUtils.getStringfromJSON(obj, "display_name");
			surveyQuestionObj.is_filled = JSONUtils.getStringfromJSON(obj, "is_filled").equalsIgnoreCase("true");
			
			JSONArray options = JSONUtils.getJSONArray(obj, "default_values");
			// Options are held in a map keyed by option id while the response is applied, so
			// percentages and checked answers can be found by key.
			surveyQuestionObj.options = new SortedListHashMap<Integer, SurveyQuestionOptionObj>(null);
			if(options != null){
				for (int j = 0; j < options.length(); j++) {
					JSONObject optionJsonObj = JSONUtils.getJSONObject(options,j);
					SurveyQuestionOptionObj optionObj = new SurveyQuestionOptionObj();
					try {
						optionObj.id = UtilityFunctions.parseInt(JSONUtils.getStringfromJSON(optionJsonObj, "id"));
					} catch (java.lang.NumberFormatException e) {
						e.printStackTrace();
					}
					optionObj.value = JSONUtils.getStringfromJSON(optionJsonObj, "value");
					// The sequence starts as the option's position in "default_values" and is
					// overwritten later when the option appears in "popular".
					optionObj.sequence = j;
					surveyQuestionObj.options.add(optionObj.id, optionObj);
				}
			}			
			// The nested response object is read under the key "resposne"; without it the question
			// keeps no answer, percentages or checks.
			JSONObject responseObject = JSONUtils.getJSONObject(obj,"resposne");
			
			if(responseObject != null){
				String answer = JSONUtils.getStringfromJSON(responseObject, SurveyQuestionTable.COLUMN_PROGRESS);
				// An empty answer is stored as -1.
				if(TextUtils.isEmpty(answer)){
					answer = "-1";
				}
				surveyQuestionObj.answer = UtilityFunctions.parseInt(answer);
				surveyQuestionObj.average = UtilityFunctions.parseFloat(JSONUtils.getStringfromJSON(responseObject, "average"));
				JSONObject percentJsonObject = JSONUtils.getJSONObject(responseObject, "percent");
				if(percentJsonObject != null){
					// Type 17 gets five options keyed 1 to 5 whose percentages come from the keys
					// "1" to "5" of the percent object, each with a sequence equal to its key.
					if(ele_type_id == 17){
						for (int j = 1; j < 6; j++) {
							SurveyQuestionOptionObj optionObj = new SurveyQuestionOptionObj();
							surveyQuestionObj.options.add(j, optionObj);
							optionObj.percentage = UtilityFunctions.parseFloat(JSONUtils.getStringfromJSON(percentJsonObject, String.valueOf(j)));
							optionObj.sequence = j;
						}
					}else{
						// Every other type looks up its percentage under the option's own id as a
						// string, so option 42 reads the "42" entry.
						for (Integer integer : surveyQuestionObj.options) {
							surveyQuestionObj.options.getByKey(integer.intValue()).percentage = UtilityFunctions.parseFloat(JSONUtils.getStringfromJSON(percentJsonObject, String.valueOf(integer)));
						}
					}
				}
				// Each listed option id is marked checked; an id with no matching option makes
				// getByKey return null, and the NullPointerException is caught so the loop goes on
				// with the next entry.
				JSONArray answerArray = JSONUtils.getJSONArray(responseObject, "answer_array");
				if(answerArray != null){
					for (int j = 0; j < answerArray.length(); j++) {
						try {
							int questionOption = UtilityFunctions.parseInt(answerArray.getString(j));
							surveyQuestionObj.options.getByKey(questionOption).isChecked = true;
						} catch (JSONException e) {
							e.printStackTrace();
						}catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				}
				// "popular" is a comma-separated list of option ids in ranked order; with "7,3"
				// option 7 gets sequence 0 and option 3 sequence 1, and ids not among the options
				// are skipped.
				String popular = JSONUtils.getStringfromJSON(responseObject, "popular");
				if(!TextUtils.isEmpty(popular)){
					String[] split = popular.split(",");
					for (int j = 0; j < split.length; j++) {
						if(surveyQuestionObj.options.getByKey(Integer.valueOf(split[j])) == null){
							continue;
						}
						surveyQuestionObj.options.getByKey(Integer.valueOf(split[j])).sequence = j;						
					}
				}
				
			}
			// The final option list is rebuilt from the map for every question, including those
			// with no response object, and ordered by SurveyPopularOptionnComparator.
			surveyQuestionObj.default_values= new ArrayList<SurveyQuestionOptionObj>();
			surveyQuestionObj.default_values.addAll(surveyQuestionObj.options.getValues());
			Collections.sort(surveyQuestionObj.default_values, SurveyQuestionOptionObj.SurveyPopularOptionnComparator);
			mSurveyQuestionses.add(surveyQuestionObj);
			// The list is sorted again after every added question, so it is in sequence order
			// whenever the loop ends.
			Collections.sort(mSurveyQuestionses, SurveyQuestionObj.SurveyQuestionSequenceComparator); 
		}	
	}
	
	/**
	 * Delegates removal of the stored survey, selected by survey id, to SurveyQuestionApi.
	 */
	public void deleteReport(int surveyId){
		mSurveyQuestionApi.deleteSurvey(surveyId);
	}
	
	/**
	 * Runs insertSurveyQuestions off the calling thread and then resets the shared helper.
	 */
	private class insertDataTask extends AsyncTask<Void, Void, Void> {
		
		private ArrayList<SurveyQuestionObj> surveyQuestionObjs;
		
		public insertDataTask(ArrayList<SurveyQuestionObj> surveyQuestionObjObs) {
			this.surveyQuestionObjs = surveyQuestionObjObs;
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The loop copies the list object only; the question objects themselves are the same
			// ones the caller holds.
			ArrayList<SurveyQuestionObj> objectList = new ArrayList<SurveyQuestionObj>();
			for (SurveyQuestionObj surveyQuestionObj : surveyQuestionObjs) {
				objectList.add(surveyQuestionObj);
			}
			insertSurveyQuestions(objectList);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Once the rows are written, the next getInstance builds a new helper, which starts
			// with an empty list.
			SurveyQuestionHelper.resetInstance();
		}
	}
	
}

/*
 * Keeps a list of JSON records, each with an "id" and optional person tags. The records are
 * mirrored as JSON strings in a string set under "stringset" in the "records" preferences. init
 * must run first: it opens the preferences and editor, then either seeds five placeholders with
 * ids -1 to -5 or reloads the saved set. Negative ids mark empty slots; the add and edit methods
 * fill a slot by matching id k or -k, and delRecord turns a slot back into a placeholder. getList
 * sorts by absolute id so the slots come back in order.
 */
package com.talvetec.moji;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordHelper {
	public List<JSONObject> listJSON;
	private Context mContext = null;	
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * Replaced by a copy before each change, so a set returned by getStringSet is never edited in
	 * place.
	 */
	public Set<String> setString =  new HashSet<String>();

	RecordHelper(Context c) {
		listJSON = new ArrayList<JSONObject>();
		mContext = c;
	}

	/**
	 * 添加记录,始终返回-1
	 */
	int addRecord1(int versionCode, int k, JSONObject personTagA){
		JSONObject record;
		// Only versionCode 0 adds anything; any other value returns -1 with no change.
		if(versionCode == 0){
			//首先检查是否已经存在；
			if(editRecord1(k, k, personTagA) != 1){
				try {
					record = new JSONObject();
					record.put("id", k);
					record.put("param", k);
					record.put("personTagA", personTagA);
					// "count" holds how many person tags the record carries: 1 here, 2 in
					// addRecord2.
					record.put("count", 1);

					listJSON.add(record);
					setString =  new HashSet<String>(setString);
					setString.add(record.toString());
					// Each save writes the whole set and commits synchronously.
					editor.putStringSet("stringset", setString);
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return -1;
	}

	/**
	 * 添加记录,始终返回-1
	 */
	int addRecord2(int versionCode, int k, JSONObject personTagA, JSONObject personTagB){
		JSONObject record;
		if(versionCode == 0){
			//首先检查是否已经存在；
			if(editRecord2(k, k, personTagA, personTagB) != 1){
				try {
					record = new JSONObject();
					record.put("id", k);
					record.put("param", k);
					record.put("personTagA", personTagA);
					record.put("personTagB", personTagB);
					record.put("count", 2);

					listJSON.add(record);
					setString =  new HashSet<String>(setString);
					setString.add(record.toString());
					editor.putStringSet("stringset", setString);
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return -1;
	}

	/**
	 * 根据记录ID编辑该条记录中完整的信息
	 * 成功返回1,失败返回0
	 * 
	 * @param k
	 * @param param
	 * @param personTagA
	 * @return
	 */
	int editRecord1(int k, int param, JSONObject personTagA){
		JSONObject record, record2;
		for(int i = 0;i<listJSON.size();i++){
			try {
				record = listJSON.get(i);
				// Matching -k lets an edit fill an empty placeholder as well as overwrite a used
				// slot.
				if(record.getInt("id") == k || record.getInt("id") == -k){
					record2 = new JSONObject();
					record2.put("id", k);
					record2.put("param", param);
					record2.put("personTagA", personTagA);
					record2.put("count", 1);
					listJSON.set(i, record2);
					Iterator<String> it = setString.iterator();  
					
					while(it.hasNext()){
						try {
							JSONObject record3 = new JSONObject(it.next());
							if(record3.getInt("id") == k || record3.getInt("id") == -k){						
								// The element is removed through the iterator; setString is then
								// swapped for a copy, so the loop keeps walking the old set.
								it.remove();
								setString =  new HashSet<String>(setString);
								setString.add(record2.toString());
								editor.putStringSet("stringset", setString);
								editor.commit();
								new HashSet<String>();
								preferences.getStringSet("stringset", null);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							return 0;
						}
					 }  	
					// Returns 1 once the list slot is replaced, even if no matching string was
					// found in the set.
					return 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return 0;
			}
		}
		return 0;
	}

	/**
	 * 根据记录ID选择该条记录,找到该ID对象则返回该JSONObject,否则返回空JSONObject
	 */
	JSONObject getJSONObjectById(int id){
		// Starts as an empty object, so an unknown id yields an object with no keys. With
		// duplicate ids the last match wins, and a record lacking "id" makes the result null.
		JSONObject record = new JSONObject();
		for(int i = 0;i<listJSON.size();i++){
			try {
				JSONObject candidate = listJSON.get(i);
				if(candidate.getInt("id") == id)
					record = candidate;
			} catch (JSONException e) {
				e.printStackTrace();
				record = null;
				break;
			}
		}
		return record;
	}

	/**
	 * 根据记录ID编辑该条记录中完整的信息
	 * 成功返回1,失败返回0
	 * 
	 * @param k
	 * @param param
	 * @param personTagA
	 * @param personTagB
	 * @return
	 */
	int editRecord2(int k, int param, JSONObject personTagA, JSONObject personTagB){
		JSONObject record,record2;
		for(int i = 0;i<listJSON.size();i++){
			try {
				record = listJSON.get(i);
				if(record.getInt("id") == k || record.getInt("id") == -k){
					record2 = new JSONObject();
					record2.put("id", k);
					record2.put("param", param);
					record2.put("personTagA", personTagA);
					record2.put("personTagB", personTagB);
					record2.put("count", 2);
					listJSON.set(i, record2);
					 Iterator<String> it = setString.iterator();  
					 while(it.hasNext()){
							try {
								JSONObject record3 = new JSONObject(it.next());
								if(record3.getInt("id") == k || record3.getInt("id") == -k){						
									it.remove();								
									setString =  new HashSet<String>(setString);
									setString.add(record2.toString());
									editor.putStringSet("stringset", setString);
									editor.commit();
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
								return 0;
							}
						 }  
					return 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return 0;
			}
		}
		return 0;
	}

	/**
	 * 删除记录：该槽位恢复为占位记录 {"id":-k}，并保存
	 */
	void delRecord(int k) {
		try {
			JSONObject placeholder = new JSONObject();
			// Uses the absolute value, so delRecord(3) and delRecord(-3) both reset slot 3 to id
			// -3.
			placeholder.put("id", -Math.abs(k));
			// The set is rebuilt from the whole list, which drops any string not backed by a list
			// entry.
			setString = new HashSet<String>();
			for (int i = 0; i < listJSON.size(); i++) {
				if (Math.abs(listJSON.get(i).getInt("id")) == Math.abs(k))
					listJSON.set(i, placeholder);
				setString.add(listJSON.get(i).toString());
			}
			editor.putStringSet("stringset", setString);
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void init() {
		// Clearing first means a second call to init does not duplicate records.
		listJSON.clear();
		preferences = mContext.getSharedPreferences("records", Context.MODE_PRIVATE);			
		editor = preferences.edit();
		int version = preferences.getInt("version", 0);
		if(version == 0){
			JSONObject record;
			int k = 1;
			while(k <=5){

				try {
					record = new JSONObject();
					record.put("id", -k);
					listJSON.add(record);
					setString.add(record.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				k++;
			}
			editor.putStringSet("stringset", setString);
			editor.putInt("version", 1);
			editor.commit();	
		}else if (version == 1) {
			setString = new HashSet<String>(preferences.getStringSet("stringset", setString));
			Iterator<String> it = setString.iterator();
		
			while(it.hasNext()){
				try {
					JSONObject record = new JSONObject(it.next());
					// Strings that are not valid JSON are skipped after a printed trace.
					listJSON.add(record);	
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			 }  	

		}
	}
	public List<JSONObject> getList(){
		// Sorts in place, so the returned list is listJSON itself, now reordered.
		Collections.sort(listJSON, new RecordComparator()); //listJSON是JSONObject的集合
		return listJSON;
	}

	public class RecordComparator implements Comparator<JSONObject> {

		public int  compare(JSONObject record0, JSONObject record1) {
			try {
				int flag = 1;
				int id0 = record0.getInt("id");
				int id1 = record1.getInt("id");
				// Comparing absolute ids keeps placeholders in slot order, e.g. ids 3, -1, 2 sort
				// to -1, 2, 3; a record without "id" makes the comparison return 1.
				if(id0 < 0)
					id0 = -id0;
				if(id1 < 0)
					id1 = -id1;
				if(id0 < id1)
					flag = -1;
				else if(id0 == id1)
					flag = 0;
				
				return flag;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return 1;
		}

	}
}

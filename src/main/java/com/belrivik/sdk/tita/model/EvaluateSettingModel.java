/*
 * Parses evaluation settings into a list of int type codes and a map from each type code to its
 * EvaluateInfoModel entries, both read by fillOne from one JSON object. The settings map is
 * created with the instance and only added to, so a second fillOne merges over old keys rather
 * than clearing them.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class EvaluateSettingModel  implements Serializable{
	private static final long serialVersionUID = 9156240806751569505L;
	
	public ArrayList<Integer> types;
	public HashMap<Integer,ArrayList<EvaluateInfoModel>> settings=new HashMap<Integer, ArrayList<EvaluateInfoModel>>();
	
	
	public ArrayList<Integer> getTypes(){
		if (types==null) {
			types =new ArrayList<Integer>() {
			};
		}
		return types;
	}
	public void setTypes(ArrayList<Integer> ta_list){
		this.types=ta_list;
	}
	
	public HashMap<Integer,ArrayList<EvaluateInfoModel>> getSettings(){
		return settings;
	}
	
	public void setSettings(HashMap<Integer,ArrayList<EvaluateInfoModel>> ta){
		this.settings=ta;
	}
	
	public void fillOne(JSONObject obj) {

		
		// 初始化类型
		JSONArray T_array = obj.optJSONArray("types");
		if (null != T_array && T_array.length() > 0) {
			ArrayList<Integer> temp_array=new ArrayList<Integer>();
			for (int i = 0; i < T_array.length(); i++) {
				try {
					// An element that getInt can't read as a number is logged and skipped while
					// the rest still load, so [1,"x",3] gives [1,3].
					int type = T_array.getInt(i);
					temp_array.add(type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			setTypes(temp_array);
		}else{
			// A missing or empty types array leaves an empty list, never null.
			types = new ArrayList<Integer>() {};
			setTypes(types);
		}


		// 初始化设置信息
		JSONObject settingsObject = obj.optJSONObject("settings");
		if (null != settingsObject) {

			Iterator<String> it_type = settingsObject.keys();

			while (it_type.hasNext()) {
				String key_temp = String.valueOf(it_type.next());

				JSONArray infoArray = null;
				try {
					
					// If get fails, the exception is logged and infoArray stays null, so that key
					// is skipped.
					infoArray = (JSONArray) settingsObject.get(key_temp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
           if (null != infoArray && infoArray.length() > 0) {
				ArrayList<EvaluateInfoModel> list = new ArrayList<EvaluateInfoModel>();
				for (int j = 0; j < infoArray.length(); j++) {
					EvaluateInfoModel temp_infomodel=new EvaluateInfoModel();
					JSONObject tempObject=infoArray.optJSONObject(j);
					if (null!=tempObject) {
						temp_infomodel.fillOne(tempObject);
						list.add(temp_infomodel);
					  }
				   }
				// Keys must be decimal integers, so "3" maps to type 3. Array entries that are not
				// objects are dropped, and a key whose array is empty adds nothing.
				settings.put(Integer.valueOf(key_temp), list);
				setSettings(settings);
  	           }
			}
		}
	}
}

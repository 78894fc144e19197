/*
 * Unwraps server JSON replies shaped as an envelope with an "error" code, an "information" message
 * and a "datas" array. The two envelope readers accept only code "0000"; any other code shows the
 * message as a toast and yields null. Any exception, such as malformed JSON, a missing code or an
 * empty array, is swallowed and also yields null. The key readers parse the whole reply on each
 * call and let parse errors propagate.
 */
package cn.torveto.app.callservice.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 返回 jsonObject 类型或者 jsonArray类型
 * 
 */
public class ParseJsonUtils {

	public static JSONObject getOneArrayDetail(Context context, String responseInfo){
		JSONObject jobj = null;
		try {
			jobj = JSONObject.parseObject(responseInfo);
			String rel = jobj.getString("error");
			String msg = jobj.getString("information");
			if(rel.equals("0000")) {
				JSONArray jsa = jobj.getJSONArray("datas");
				return jsa.getJSONObject(0);
			} else {
				CommonUtils.showToast(context.getApplicationContext(), msg);
			}
		} catch (Exception e) {
		}
		return null;
	}

	
	
	/**
	 * 从json解析出"datas"结构的jsonObject的数组
	 * @param context
	 * @param responseInfo
	 * @return
	 */
	public static JSONArray getJsonArray(Context context, String responseInfo){
		JSONArray jsonArray = null;
		try {
			JSONObject jobj = JSONObject.parseObject(responseInfo);
			String rel = jobj.getString("error");
			String msg = jobj.getString("information");
			if(rel.equals("0000")) {
				return jobj.getJSONArray("datas");	
			} else {
				CommonUtils.showToast(context.getApplicationContext(), msg);
			}
		} catch (Exception e) {
		}
		return jsonArray;
	}
	
	/**
	 * 根据key返回字符串的值，会将null 转化为空字符串
	 * @param responseInfo
	 * @param key
	 * @return
	 */
	public static String getStringFromKey(String responseInfo, String key){
		
		JSONObject jobj = JSONObject.parseObject(responseInfo);
		String value = CommonUtils.nvl(jobj.getString(key));
		return value;
	}
	
	public static int getIntFromKey(String responseInfo, String key) {
		JSONObject jobj = JSONObject.parseObject(responseInfo);
		// fastjson's getIntValue gives 0 when the key is absent.
		int value = jobj.getIntValue(key);
		return value;
	}
	
	

}

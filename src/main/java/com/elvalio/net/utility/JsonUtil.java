package com.elvalio.net.utility;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers: Gson for beans (fills package-private fields, leaves nulls out) and forgiving
 * org.json accessors that return an empty value instead of throwing.
 */
public class JsonUtil
{
	private static final Gson gson = new Gson();

	public static String toJson(Object object)
	{
		return gson.toJson(object);
	}

	/** Null when the text is not JSON of that shape. */
	public static <T> T fromJson(String json, Class<T> cls)
	{
		try
		{
			return gson.fromJson(json, cls);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static <T> List<T> fromJsonArray(JSONArray array, Class<T> cls)
	{
		List<T> list = new ArrayList<T>();
		if (array == null)
		{
			return list;
		}
		for (int i = 0; i < array.length(); i++)
		{
			T item = fromJson(String.valueOf(array.opt(i)), cls);
			if (item != null)
			{
				list.add(item);
			}
		}
		return list;
	}

	public static JSONObject getJsonObject()
	{
		return new JSONObject();
	}

	/** An empty object when the text is null or not a JSON object. */
	public static JSONObject getJsonObject(String json)
	{
		try
		{
			return new JSONObject(json);
		}
		catch (Exception e)
		{
			return new JSONObject();
		}
	}

	public static JSONArray getJsonArray()
	{
		return new JSONArray();
	}

	/** An empty array when the text is null or not a JSON array. */
	public static JSONArray getJsonArray(String json)
	{
		try
		{
			return new JSONArray(json);
		}
		catch (Exception e)
		{
			return new JSONArray();
		}
	}

	/** Null when the key holds no object. */
	public static JSONObject getJsonObjFromJsonObj(JSONObject json, String key)
	{
		return json == null ? null : json.optJSONObject(key);
	}

	/** An empty array when the key holds no array. */
	public static JSONArray getJsonArrayFromJsonObject(JSONObject json, String key)
	{
		JSONArray array = json == null ? null : json.optJSONArray(key);
		return array == null ? new JSONArray() : array;
	}

	public static JSONObject getJsonObjectFromJsonArray(JSONArray array, int index)
	{
		return array == null ? null : array.optJSONObject(index);
	}

	/** "" when missing. */
	public static String getString(JSONObject json, String key)
	{
		return json == null ? "" : json.optString(key);
	}

	public static int getInt(JSONObject json, String key)
	{
		return json == null ? 0 : json.optInt(key);
	}

	public static boolean getBoolean(JSONObject json, String key)
	{
		return json != null && json.optBoolean(key);
	}

	public static void put(JSONObject json, String key, Object value)
	{
		try
		{
			json.put(key, value);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}

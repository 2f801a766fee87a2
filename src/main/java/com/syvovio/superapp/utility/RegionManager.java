/*
 * Looks up regions by six-digit code and weather codes by county name from a SQLite city database.
 * Region lookups walk an in-memory tree of TreeNode objects. From the root, childNode links lead
 * down to the province level, provinces are chained through nextNode, and each province's
 * childNode leads to its cities, then its counties. Found nodes are cached in selectedProv and
 * selectedCity, and the city and county searches start from those caches, so the province must be
 * resolved before the city and the city before the county. The shared instance comes from
 * getRegionManagerInstance, and init supplies the Context that getWeatherCodeByCity needs.
 */
package com.syvovio.superapp.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syvovio.superapp.weather.citydb.CityDBHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class RegionManager
{
	private static final String ZERO_CODE = "00";
	private static final String TAG = "----- RegionManager -----";
	private static RegionManager instance = null;
	private static final String COUNTY_CONST_NAME = "市辖区";
	/**
	 * Static, so all instances share it. getAllCity returns its key set as a live view, so later
	 * changes to the map show through.
	 */
	private static HashMap<String, String> allCityMap = new HashMap();
	private Context context;
	/**
	 * Top of the region tree. Province lookups follow childNode links down from here.
	 */
	private TreeNode rootNode;
	/**
	 * These caches are set by the lookups below and stay set between calls.
	 */
	private TreeNode selectedProv = null;
	private TreeNode selectedCity = null;

	private RegionManager() {}

	// The code has 6 digits: 2 for the province, 2 for the city, 2 for the county
	public String getRegionBySubCode(String code)
	{
		// Builds a dash-joined id path that stops at the first level whose two digits are 00. For
		// example, 110105 gives province 110000, city 110100 and county 110105 as
		// "110000-110100-110105", and 110100 stops after the city. A code that is not six
		// characters long gives an empty string.
		StringBuffer buffer = new StringBuffer();
		if (code.length() == 6)
		{
			String provPart = code.substring(0, 2);
			String cityPart = code.substring(2, 4);
			String countyPart = code.substring(4);
			String provCode = provPart + "0000";
			String cityCode = code.substring(0, 4) + "00";
			if (!provPart.equalsIgnoreCase("00"))
			{
				// selectedProv must be set first because getSelectedCityNode searches only among
				// this province's children.
				this.selectedProv = getSelectedProvNode(provCode);
				if (this.selectedProv == null) {
					return buffer.toString();
				}
				buffer.append(this.selectedProv.nodeData.getId());
				if (!cityPart.equalsIgnoreCase("00"))
				{
					this.selectedCity = getSelectedCityNode(cityCode);
					buffer.append("-").append(this.selectedCity.nodeData.getId());
					if (!countyPart.equalsIgnoreCase("00"))
					{
						TreeNode countyNode = getSelectedCntyNode(code);
						buffer.append("-").append(countyNode.nodeData.getId());
					}
				}
			}
		}
		Log.i("----- RegionManager -----", buffer.toString());
		return buffer.toString();
	}

	public String getRegionStringBySubCode(String code)
	{
		StringBuffer buffer = new StringBuffer();
		// Takes the same walk as getRegionBySubCode but joins node names instead of ids. A null
		// code gives an empty string.
		if ((code != null) && (code.length() == 6))
		{
			String provPart = code.substring(0, 2);
			String cityPart = code.substring(2, 4);
			String countyPart = code.substring(4);
			String provCode = provPart + "0000";
			String cityCode = code.substring(0, 4) + "00";
			if (!provPart.equalsIgnoreCase("00"))
			{
				this.selectedProv = getSelectedProvNode(provCode);
				if (this.selectedProv == null) {
					return buffer.toString();
				}
				buffer.append(this.selectedProv.nodeData.getName());
				if (!cityPart.equalsIgnoreCase("00"))
				{
					this.selectedCity = getSelectedCityNode(cityCode);
					buffer.append("-").append(this.selectedCity.nodeData.getName());
					if (!countyPart.equalsIgnoreCase("00"))
					{
						TreeNode countyNode = getSelectedCntyNode(code);
						buffer.append("-").append(countyNode.nodeData.getName());
					}
				}
			}
		}
		Log.i("----- RegionManager -----", buffer.toString());
		return buffer.toString();
	}

	/**
	 * Creates the shared instance on the first call and returns that same one afterwards.
	 */
	public static RegionManager getRegionManagerInstance()
	{
		if (instance != null) {
			return instance;
		}
		instance = new RegionManager();
		return instance;
	}

	public Collection<String> getAllCity()
	{
		return allCityMap.keySet();
	}

	public void init(Context context)
	{
		this.context = context;
		// The Context is kept for later queries. An IOException from createDataBase is only
		// printed, so init returns normally even when it fails.
		CityDBHelper dbHelper = new CityDBHelper(context);
		try
		{
			dbHelper.createDataBase();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public List<RegionData> getProvinceList()
	{
		ArrayList provinceList = new ArrayList();
		return provinceList;
	}

	private TreeNode getSelectedProvNode(String code)
	{
		// Only the first two digits count, so 110105 and 110000 both look for province 110000.
		// Codes shorter than six characters give null.
		if ((code != null) && (code.length() >= 6))
		{
			String provCode = code.substring(0, 2) + "0000";
			TreeNode node = this.rootNode;
			if (this.rootNode != null) {
				// Steps down childNode links to the first province node, then scans its nextNode
				// siblings. If no sibling matches, it returns null without descending further.
				for (;node != null; node = node.childNode)
				{
					if (NodeType.ProvNode != node.type) {
						continue;
					}
					while (node != null)
					{
						if (provCode.equalsIgnoreCase(node.nodeData.getId())) {
							return node;
						}
						node = node.nextNode;
					}
					return null;
				}
			}
		}
		return null;
	}

	public String getWeatherCodeByCity(String cityName)
	{
		String str = null;
		Cursor cursor = null;
		SQLiteDatabase database = null;

		// A null or empty name returns null without opening the database.
		if ((cityName == null) || (cityName.equals(""))) {
			return null;
		}

		CityDBHelper dbHelper = new CityDBHelper(this.context);
		try
		{
			dbHelper.createDataBase();
			database = dbHelper.getWritableDatabase();
			// The name is passed as a bound parameter. When several rows match, the loop keeps
			// column index 5 of the last row.
			String sql = "select * from citys where county_name=?";
			cursor =database.rawQuery(sql,new String[] {cityName});

			while(cursor.moveToNext())
			{
				String key = cursor.getString(5);
				str = key;
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The cursor and the database are closed on every path, including when createDataBase
			// throws before either is opened.
			if (cursor != null) 
			{
				cursor.close();
			}
			if (database != null) 
			{
				database.close();
			}
		}
		// Null when no row matched or when creating the database failed.
		return str;
	}

	
	public List<RegionData> getCityByProvinceCode(String provinceCode)
	{
		return new ArrayList();
	}

	private TreeNode getSelectedCityNode(String code)
	{
		// When no province is cached, one is looked up from the same code first.
		if (this.selectedProv == null)
		{
			this.selectedProv = getSelectedProvNode(code);
			if (this.selectedProv == null) {
				return null;
			}
		}
		if ((code != null) && (code.length() >= 6))
		{
			// A city id is the first four digits followed by 00, so 110105 is matched against
			// 110100 among the province's children.
			String cityCode = code.substring(0, 4) + "00";
			for (TreeNode node = this.selectedProv.childNode; node != null; node = node.nextNode) {
				if (cityCode.equalsIgnoreCase(node.nodeData.getId())) {
					return node;
				}
			}
			return null;
		}
		return null;
	}

	public List<RegionData> getCountyByCityCode(String cityCode)
	{
		return new ArrayList();
	}

	private TreeNode getSelectedCntyNode(String code)
	{
		if (this.selectedCity == null)
		{
			this.selectedCity = getSelectedProvNode(code);
			if (this.selectedCity == null) {
				return null;
			}
		}
		if ((code != null) && (code.length() >= 6))
		{
			// A county is matched on the full six-digit code among the cached city's children.
			for (TreeNode node = this.selectedCity.childNode; node != null; node = node.nextNode) {
				if (code.equalsIgnoreCase(node.nodeData.getId())) {
					return node;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * A tree node. nextNode links siblings at the same level, childNode points to the first node
	 * one level down, and type records the level.
	 */
	private static class TreeNode
	{
		private RegionManager.NodeType type = RegionManager.NodeType.RootNode;
		private RegionManager.TreeNode nextNode = null;
		private RegionManager.TreeNode childNode = null;
		private RegionData nodeData = null;

		public TreeNode() {}

		public TreeNode(RegionManager.NodeType type, RegionData nodeData)
		{
			this.type = type;
			this.nodeData = nodeData;
		}
	}

	private static enum NodeType
	{
		RootNode, ProvNode, CityNode, CntyNode;
	}
}

package com.selvolia.mishu.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.model.PropertyInfoCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The constants the server sends (regions, industries, job titles...), kept in memory in one
 * PropertyInfoCache. Each group is a {"code", "name"} object; a two-level group lists its second
 * level under "children", and the second levels are looked up by the first level's code.
 */
public class PropertyRepository {

	private static final PropertyInfoCache cache = new PropertyInfoCache();
	// The groups PropertyInfoCache has no accessors for.
	private static List<Property> positions;
	private static Map<String, List<Property>> positionMap;
	private static List<Property> enPositions;
	private static Map<String, List<Property>> enPositionMap;
	private static List<Property> industries;
	private static List<Property> enIndustries;

	public static PropertyInfoCache getCache() {
		return cache;
	}

	/**
	 * The provinces and their cities of /a/n/const/double-layer-areas.json: cities holds, at the
	 * index of each province, the array of its cities.
	 */
	public static void setAreas(JSONArray provinces, JSONArray cities) throws JSONException {
		List<Property> parents = new ArrayList<Property>();
		Map<String, List<Property>> children = new HashMap<String, List<Property>>();
		readAreas(provinces, cities, parents, children);
		cache.setProvinces(parents);
		cache.setRegions(children);
	}

	/** The same in English ("lang" 1), for the English pickers. */
	public static void setEnAreas(JSONArray provinces, JSONArray cities) throws JSONException {
		List<Property> parents = new ArrayList<Property>();
		Map<String, List<Property>> children = new HashMap<String, List<Property>>();
		readAreas(provinces, cities, parents, children);
		cache.setEnProvinces(parents);
		cache.setEnRegions(children);
	}

	private static void readAreas(JSONArray provinces, JSONArray cities, List<Property> parents,
			Map<String, List<Property>> children) throws JSONException {
		for (int i = 0; i < provinces.length(); i++) {
			Property province = property(provinces.getJSONObject(i));
			parents.add(province);
			List<Property> list = new ArrayList<Property>();
			JSONArray own = cities.optJSONArray(i);
			for (int j = 0; own != null && j < own.length(); j++) {
				list.add(property(own.getJSONObject(j)));
			}
			children.put(province.code, list);
		}
	}

	/** The job titles of /a/n/const/jobtitles.json: its array of groups. */
	public static void saveJobTitles(JsonObject content) {
		List<Property> parents = new ArrayList<Property>();
		Map<String, List<Property>> children = new HashMap<String, List<Property>>();
		readGroups(content, parents, children);
		positions = parents;
		positionMap = children;
	}

	/**
	 * The same for the multi-choice job picker, which lists them through getParentList and
	 * getChildMap; its own copies, so the pickers' marks stay apart.
	 */
	public static void saveParentJobTitles(JsonObject content) {
		List<Property> parents = new ArrayList<Property>();
		Map<String, List<Property>> children = new HashMap<String, List<Property>>();
		readGroups(content, parents, children);
		cache.setSelvoliaPositions(parents);
		cache.setSelvoliaMapPosition(children);
	}

	/** The same for /a/n/const/en-jobtitles.json. */
	public static void saveEnJobTitles(JsonObject content) {
		List<Property> parents = new ArrayList<Property>();
		Map<String, List<Property>> children = new HashMap<String, List<Property>>();
		readGroups(content, parents, children);
		enPositions = parents;
		enPositionMap = children;
	}

	public static List<Property> getProvinces() {
		return cache.getProvinces();
	}

	public static List<Property> getRegions() {
		return cache.getProvinces();
	}

	public static Map<String, List<Property>> getCityMap() {
		return cache.getRegions();
	}

	public static Map<String, List<Property>> getSubRegions() {
		return cache.getRegions();
	}

	public static List<Property> getRegionsEn() {
		return cache.getEnProvinces();
	}

	public static Map<String, List<Property>> getSubRegionsEn() {
		return cache.getEnRegions();
	}

	/** The industries of /a/n/const/industries.json. */
	public static void setIndustries(List<Property> list) {
		industries = list;
	}

	public static List<Property> getIndustries() {
		return industries;
	}

	/** The industries of /a/n/const/en-industries.json. */
	public static void setEnglishIndustries(List<Property> list) {
		enIndustries = list;
	}

	public static List<Property> getEnglishIndustries() {
		return enIndustries;
	}

	public static List<Property> getJobCategories() {
		return positions;
	}

	public static Map<String, List<Property>> getJobSubcategories() {
		return positionMap;
	}

	public static List<Property> getEnJobCategories() {
		return enPositions;
	}

	public static Map<String, List<Property>> getEnJobSubcategories() {
		return enPositionMap;
	}

	/** The job titles of the headhunters' search. */
	public static List<Property> getParentList() {
		return cache.getSelvoliaPositions();
	}

	public static Map<String, List<Property>> getChildMap() {
		return cache.getSelvoliaMapPosition();
	}

	private static void readGroups(JsonObject content, List<Property> parents, Map<String, List<Property>> children) {
		for (Entry<String, JsonElement> entry : content.entrySet()) {
			if (!entry.getValue().isJsonArray()) {
				continue;
			}
			for (JsonElement element : entry.getValue().getAsJsonArray()) {
				JsonObject group = element.getAsJsonObject();
				Property parent = property(group);
				parents.add(parent);
				List<Property> list = new ArrayList<Property>();
				JsonArray subs = group.has("children") ? group.getAsJsonArray("children") : new JsonArray();
				for (JsonElement sub : subs) {
					list.add(property(sub.getAsJsonObject()));
				}
				children.put(parent.code, list);
			}
			return;
		}
	}

	private static Property property(JSONObject json) {
		Property p = new Property();
		p.code = json.optString("code");
		p.name = json.optString("name");
		return p;
	}

	private static Property property(JsonObject json) {
		Property p = new Property();
		p.code = json.has("code") ? json.get("code").getAsString() : "";
		p.name = json.has("name") ? json.get("name").getAsString() : "";
		return p;
	}
}

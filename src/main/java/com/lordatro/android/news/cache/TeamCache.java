/*
 * Stores each supported resource's list of JSON objects as JSON array text in a "resources" folder
 * under the team's cache directory. It converts text to list when reading and list to text when
 * writing.
 */
package com.lordatro.android.news.cache;

import android.content.Context;

import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.common.cache.PersistentCache;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.Team;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamCache extends PersistentCache<List<JSONObject>> {

	private Team mTeam;
	
	public TeamCache(Context context) {
		mTeam = Team.getTeam(context);
		setCacheDirectory(new File(Team.getTeam(context)
				.getCacheDirectory(context), "resources"));
	}

	@Override
	protected boolean supports(String key) {
		// These three keys are accepted for every team; any other key must name a Resource that
		// the team supports.
		if (Resource.configuration2.name().equals(key) || Resource.SPONSORED2.name().equals(key) || Resource.AFFILIATE_LINKS.name().equals(key)) {
			return true;
		}
		
		try {
			return mTeam.supports(Resource.valueOf(key));
		} catch (IllegalArgumentException e) {
			// Keys that are not Resource names are rejected instead of throwing.
			return false;
		}
	}
	
	@Override
	protected List<JSONObject> transform(String text) {
		try {
			return JSONUtil.toList(new JSONArray(text));
		} catch (JSONException e) {
			// Text that cannot be parsed gives an empty list.
			return JSONUtil.toList(new JSONArray());
		}
	}
	
	@Override
	protected String transform(List<JSONObject> t) {
		return t.toString();
	}

	@Override
	protected long getTTL(String key) {
		// Computed in long arithmetic; a resource TTL of 5 gives 300.
		return Resource.valueOf(key).getTTL() * 60L;
	}
}

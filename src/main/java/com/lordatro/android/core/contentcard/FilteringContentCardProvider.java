/*
 * Gates card creation behind a JSON predicate. createContentCard calls filteredCreateContentCard
 * only when the filter accepts the item, otherwise it returns null so a composite or default
 * lookup can try the next provider.
 */
package com.lordatro.android.core.contentcard;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.lordatro.android.core.contentcard.filters.TrueFilter;
import com.lordatro.android.core.support.Function;

import org.json.JSONObject;

public abstract class FilteringContentCardProvider implements ContentCardProvider {

	private final Function<JSONObject, Boolean> mFilter;

	public FilteringContentCardProvider() {
		this(TrueFilter.instance());
	}

	public FilteringContentCardProvider(Function<JSONObject, Boolean> f) {
		mFilter = f;
	}

	/**
	 * Final, so subclasses cannot bypass the filter check.
	 */
	@Override
	public final View createContentCard(JSONObject item, LayoutInflater inflater, Activity context) {
		if (mFilter.apply(item)) {
			return filteredCreateContentCard(item, inflater, context);
		} else {
			return null;
		}
	}

	protected abstract View filteredCreateContentCard(JSONObject item, LayoutInflater inflater, Activity context);

}

package com.lordatro.android.core.contentcard;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * A simple content card provider that delegates content card creation to an ordered set of delegate providers until a content card is
 * created using one of the delegates.  If none of the delegates is able to create a content card for a specific item, a {@code null}
 * view is returned.
 * 
 */
public class CompositeContentCardProvider implements ContentCardProvider {

	/**
	 * Order matters: the first provider returning a non-null view wins, later ones are not asked.
	 */
	private final List<ContentCardProvider> mProviders = new ArrayList<ContentCardProvider>();

	/**
	 * With no providers every item yields null.
	 */
	public CompositeContentCardProvider(ContentCardProvider... providers) {
		mProviders.addAll(Arrays.asList(providers));
	}

	@Override
	public View createContentCard(JSONObject item, LayoutInflater inflater, Activity context) {
		// Each provider is tried in the order given to the constructor.
		for (ContentCardProvider p : mProviders) {
			View v = p.createContentCard(item, inflater, context);
			if (v != null) {
				return v;
			}
		}

		return null;
	}

}

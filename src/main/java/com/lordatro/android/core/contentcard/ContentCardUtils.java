package com.lordatro.android.core.contentcard;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Contains utility methods for handling JSON content cards.
 * 
 *
 */
public class ContentCardUtils {

	/**
	 * Default content card providers that should only be used when no provider is able to create a view for a contentcard item.
	 */
	private static final List<ContentCardProvider> sDefaultProviders = new ArrayList<ContentCardProvider>() {
		{
			// Only this table provider is a fallback; it answers just for items whose "layout" is
			// "table".
			add(new TableContentCardProvider());
		}
	};

	private ContentCardUtils() {
		// hide constructor
	}

	/**
	 * Creates contentcard views for the provided list of contentcard items using the specified content card provider, adding each created
	 * view to the provided view group.
	 * 
	 * @param items The contentcard items to create/add the views of.
	 * @param host The host view group into which newly created views should be added.
	 * @param provider The content card provider.
	 * @param inflater The layout inflater.
	 * @param context The context.
	 */
	public static void createContentCards(List<JSONObject> items, ViewGroup host, ContentCardProvider provider, LayoutInflater inflater,
			Activity context) {
		for (JSONObject item : items) {
			// List input always allows the default providers as fallback.
			createAndAddContentCard(host, provider, inflater, context, item, false);
		}
	}

	/**
	 * Creates contentcard views for the provided array of contentcard items using the specified content card provider, adding each
	 * created view to the provided view group.
	 * 
	 * @param items The contentcard items to create/add the views of.
	 * @param host The host view group into which newly created views should be added.
	 * @param provider The content card provider.
	 * @param inflater The layout inflater.
	 * @param context The context.
	 */
	public static void createContentCards(JSONArray items, ViewGroup host, ContentCardProvider provider, LayoutInflater inflater,
			Activity context) {
		// Defaults are consulted unless the overload with ignoreDefaultProviders is used.
		createContentCards(items, host, provider, inflater, context, false);
	}

	/**
	 * Creates contentcard views for the provided array of contentcard items using the specified content card provider, adding each
	 * created view to the provided view group.
	 * 
	 * @param items The contentcard items to create/add the views of.
	 * @param host The host view group into which newly created views should be added.
	 * @param provider The content card provider.
	 * @param inflater The layout inflater.
	 * @param context The context.
	 * @param ignoreDefaultProviders Whether or not the default content card provider implementations should be ignored.
	 */
	public static void createContentCards(JSONArray items, ViewGroup host, ContentCardProvider provider, LayoutInflater inflater,
			Activity context, boolean ignoreDefaultProviders) {
		// Non-object entries become null from optJSONObject and are still handed to the provider.
		for (int i = 0; i < items.length(); i++) {
			createAndAddContentCard(host, provider, inflater, context, items.optJSONObject(i), ignoreDefaultProviders);
		}
	}

	/**
	 * Views are added in item order; an item no provider handles is skipped without leaving a gap
	 * or error.
	 */
	private static void createAndAddContentCard(ViewGroup host, ContentCardProvider provider, LayoutInflater inflater, Activity context,
			JSONObject item, boolean ignoreDefaultProviders) {
		View v = provider.createContentCard(item, inflater, context);
		// Defaults run only after the given provider declined, so they never override it.
		if (v == null && !ignoreDefaultProviders) {
			for (ContentCardProvider p : sDefaultProviders) {
				v = p.createContentCard(item, inflater, context);
				if (v != null) {
					// stop once a provider is found.
					break;
				}
			}
		}

		if (v != null) {
			host.addView(v);
		}
	}

}

package com.lordatro.android.core.contentcard;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import org.json.JSONObject;

/**
 * Interface that provides content card views for contentcard items.
 * 
 */
public interface ContentCardProvider {

	/**
	 * Creates a contentcard view for the provided contentcard item.
	 * 
	 * @param item The contentcard item.
	 * @param inflater The layout inflater.
	 * @param context The context.
	 * @return The contentcard view or {@code null}.
	 */
	View createContentCard(JSONObject item, LayoutInflater inflater, Activity context);

}

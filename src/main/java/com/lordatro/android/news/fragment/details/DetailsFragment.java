/*
 * Adds a JSON details object to the resource fragment. Subclasses supply the layout in createView
 * and fill it in populateView, which runs only when details exist. The details are saved as JSON
 * text and parsed back in onCreateImpl. A parse failure there is swallowed, leaving the details
 * null so the new view stays unfilled.
 */
package com.lordatro.android.news.fragment.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordatro.android.news.fragment.ResourceFragment;

import org.json.JSONObject;

public abstract class DetailsFragment extends ResourceFragment {

  /**
   * Starts as null, so the restore below runs when the system recreates the fragment.
   */
  private JSONObject mDetails;
  
  @Override
  protected void onCreateImpl(Bundle savedInstanceState) {
    super.onCreateImpl(savedInstanceState);
    if (mDetails == null && savedInstanceState != null)
      try {mDetails = new JSONObject(savedInstanceState.getString("details"));} catch (Exception e) {}
  }
  
  @Override
  protected View onCreateViewImpl(LayoutInflater inflater, ViewGroup container) {
    View view = createView(inflater, container);
    if (getDetails() != null) populateView(view, inflater);
    return view;
  }

  protected abstract View createView(LayoutInflater inflater, ViewGroup container);

  @Override
  protected void onSaveInstanceStateImpl(Bundle outState) {
    super.onSaveInstanceStateImpl(outState);
    if (outState != null)
      outState.putString("details", mDetails.toString());
  }

  protected JSONObject getDetails() { return mDetails; }
  protected void setDetails(JSONObject details) { mDetails = details; }

  protected abstract void populateView(View view, LayoutInflater inflater);
}

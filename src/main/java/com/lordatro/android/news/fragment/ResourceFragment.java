/*
 * Holds the Resource a fragment stands for and carries it across recreation. The Resource's name
 * goes into the state bundle, and onCreateImpl reads it back with Resource.valueOf only when no
 * Resource was set before.
 */
package com.lordatro.android.news.fragment;

import android.os.Bundle;

import com.lordatro.android.common.SafeFragment;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.Team;

public abstract class ResourceFragment extends SafeFragment {
  private Resource mResource;

  protected final Team getTeam() {return Team.getTeam(getActivity());}

  @Override
  protected void onCreateImpl(Bundle savedInstanceState) {
    super.onCreateImpl(savedInstanceState);
    if (mResource == null && savedInstanceState != null)
      mResource = Resource.valueOf(savedInstanceState.getString("resource"));
  }

  @Override
  protected void onSaveInstanceStateImpl(Bundle outState) {
    super.onSaveInstanceStateImpl(outState);
    if (outState != null)
      outState.putString("resource", getResource().name());
  }

  public Resource getResource() {return mResource;}

  protected void setResource(Resource resource) {mResource = resource;}
  
}

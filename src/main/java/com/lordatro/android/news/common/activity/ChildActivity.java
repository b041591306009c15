/*
 * Base for screens that show one item of a resource. It reads the resource name and item id from
 * the launching intent, then looks for the entry with that id in the filtered cached content of
 * the resource's root. It passes that entry and the whole list to the subclass hook, and finishes
 * the activity when the resource, id or entry is missing.
 */
package com.lordatro.android.news.common.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lordatro.android.core.StringUtils;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;
import com.lordatro.android.team.ResourceCache;

import java.util.List;

import org.json.JSONObject;

public abstract class ChildActivity extends ContentActivity {
	
    private Resource mResource;
    private String mResourceId;
    
    @Override
    protected int getContentViewLayoutResourceId() {
    	return R.layout.activity_toolbar_no_tabs;
    }
    
    protected Resource getResource() {
    	return mResource;
    }
    
    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        mResource = Resource.safeValueOf(intent.getStringExtra("resource"));
        // A null resource finishes the activity, but the id is still read and the parent's
        // beforeOnCreate still runs.
        if (mResource == null) {
            finish();
        }
        mResourceId = intent.getStringExtra("id");
        super.beforeOnCreate(savedInstanceState);
    }
    
    @Override
    final protected void afterOnCreate(Bundle savedInstanceState) {
    	super.afterOnCreate(savedInstanceState);
        // Entries are compared by their "id" string and the first match returns early. The final
        // finish() runs only when the id is blank, the resource is null, or no entry matches.
        if (StringUtils.isNotBlank(mResourceId) && getResource() != null) {
            List<JSONObject> content = ResourceCache.filterBySource(ResourceCache.get(getResource().getRootResource(), this));
            for (JSONObject entry : content) {
                if (mResourceId.equals(entry.optString("id"))) {
                    afterOnCreate(savedInstanceState, entry, content);
                    return;
                }
            }
        }
        finish();
    }
    
    protected abstract void afterOnCreate(Bundle savedInstanceState, JSONObject resourceItem, List<JSONObject> content);
}

/*
 * Adds a long-press contextual action mode with a single "save image" item to image views and web
 * views. The private addActionMode asks a Callback for a payload on long press and starts the
 * action mode only when one is returned. Choosing the item passes that same payload back to
 * store(). Both store paths end in save(), which inserts the bitmap into the media store,
 * broadcasts a scan request and reports the result in a toast.
 */
package com.lordatro.android.team.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lordatro.android.core.StringUtils;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;


public class ActionModeSupport {

	/**
	 * onLongClick returns the payload to save, or null to decline; store() later receives that
	 * same object.
	 */
	interface Callback {
		Object onLongClick(View view);

		void store(Object payload);
	}

	private static void addActionMode(View view, final Callback pCallback, final Activity pActivity) {
		view.setOnLongClickListener(new View.OnLongClickListener() {

			// Kept per listener so that a second long press does not start another action mode
			// while one is showing.
			private ActionMode mActionMode;

			@Override
			public boolean onLongClick(View pView) {
				final Object payload = pCallback.onLongClick(pView);
				// Returning false leaves the long press unconsumed when there is nothing to save.
				if (payload == null || mActionMode != null) {
					return false;
				}
				mActionMode = pActivity.startActionMode(new ActionMode.Callback() {
					@Override
					public boolean onCreateActionMode(ActionMode pActionMode, Menu pMenu) {
						pMenu.add(R.string.actionMode_saveImage).setIcon(R.drawable.ic_save_white_24dp);
						return true;
					}

					@Override
					public void onDestroyActionMode(ActionMode pActionMode) {
						// Clearing the reference lets the next long press open the action mode
						// again.
						mActionMode = null;
					}

					@Override
					public boolean onPrepareActionMode(ActionMode pActionMode, Menu pMenu) {
						return false;
					}

					@Override
					public boolean onActionItemClicked(ActionMode pActionMode, MenuItem pMenuItem) {
						pCallback.store(payload);
						pActionMode.finish();
						return true;
					}
				});
				return true;
			}
		});
	}

	/**
	 * The bitmap itself is the payload, so a null bitmap means no action mode is started.
	 */
	public static void addActionMode(ImageView imageView, final String pUri, final Bitmap pBitmap, final Activity pActivity) {
		addActionMode(imageView, new Callback() {

			@Override
			public Object onLongClick(View pView) {
				return pBitmap;
			}

			@Override
			public void store(Object payload) {
				save(pBitmap, Uri.parse(pUri), pActivity);
			}
		}, pActivity);
	}

	public static void addActionMode(final WebView pWebView, final Activity pActivity) {
		addActionMode(pWebView, new Callback() {

			@Override
			public Object onLongClick(View pView) {
				// Only plain images and linked images qualify; for those, getExtra() holds the
				// image URL.
				WebView.HitTestResult result = pWebView.getHitTestResult();
				if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
						|| result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					return result;
				}
				return null;
			}

			@Override
			public void store(Object payload) {
				final WebView.HitTestResult hit = (WebView.HitTestResult) payload;
				// The image is fetched again by URL through a loader without memory caching rather
				// than read from the web view.
				VolleyClient.instance(pActivity).noMemoryCacheImageLoader().get(hit.getExtra(), new ImageLoader.ImageListener() {
					@Override
					public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
						// A response without a bitmap is skipped and shows no toast.
						if (imageContainer.getBitmap() != null) {
							try {
								save(imageContainer.getBitmap(), Uri.parse(hit.getExtra()), pActivity);
							} catch (Exception e) {
								Toast.makeText(pActivity, R.string.actionMode_saveImage_failed, Toast.LENGTH_LONG).show();
							}
						}
					}

					@Override
					public void onErrorResponse(VolleyError pVolleyError) {
						Toast.makeText(pActivity, R.string.actionMode_saveImage_failed, Toast.LENGTH_LONG).show();
					}
				});
			}
		}, pActivity);
	}

	/**
	 * The image is titled with the last path segment of the URL. A blank result URL or a null
	 * bitmap counts as failure; otherwise a media scan is broadcast for the new entry.
	 */
	public static void save(Bitmap pBitmap, Uri pWebUri, Activity pActivity) {
		String url = MediaStore.Images.Media.insertImage(pActivity.getContentResolver(), pBitmap, pWebUri.getLastPathSegment(),
				null);
		if (StringUtils.isBlank(url) || pBitmap == null) {
			Toast.makeText(pActivity, R.string.actionMode_saveImage_failed, Toast.LENGTH_LONG).show();
		} else {
			Intent msClientIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			msClientIntent.setData(Uri.parse(url));
			pActivity.sendBroadcast(msClientIntent);
			Toast.makeText(pActivity, R.string.actionMode_saveImage_success, Toast.LENGTH_LONG).show();
		}
	}

}

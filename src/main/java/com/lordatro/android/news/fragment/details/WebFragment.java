/*
 * Base for detail screens that render their item as HTML inside a WebView. Subclasses supply only
 * the body markup via getContent; populateView and each configuration change call populateWebView,
 * which configures the WebView, inserts that markup at the "<!--body -->" marker of a template
 * read from the cached "templates" configuration, and loads the result. The template key depends
 * on night mode, so a configuration change reloads the page with the matching template. Links
 * clicked in the page go to overrideUrlLoading, which by default opens them outside the WebView.
 */
package com.lordatro.android.news.fragment.details;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lordatro.android.common.utils.DeviceUtil;
import com.lordatro.android.news.common.R;
import com.lordatro.android.team.ResourceCache;
import com.lordatro.android.team.util.ActionModeSupport;

public abstract class WebFragment extends DetailsFragment {

    /**
     * Cleared after it is hidden, so later progress callbacks do not touch it again.
     */
    private ProgressBar mProgressBar;

    @Override
    protected final View createView(final LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(getLayoutResourceId(), container, false);
    }

    private int getLayoutResourceId() {
        return R.layout.web_fragment;
    }

    /**
     * Read once in onCreateImpl; it stays false until then.
     */
    private boolean mIsTablet;

    @Override
    protected void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        mIsTablet = DeviceUtil.isTablet(getActivity());
    }

    @Override
    protected void populateView(View view, LayoutInflater layoutInflater) {
        populateWebView(view, getResources().getConfiguration());
    }

    private void populateWebView(final View view, final Configuration configuration) {
        if(view != null) {
            WebView webView = (WebView) view.findViewById(R.id.web_fragment_view);
            mProgressBar = (ProgressBar) view.findViewById(R.id.web_fragment_progressbar);
            // getView() can be null during a configuration change, in which case nothing is
            // rebuilt.
            setContentWebView(webView, getContent(webView, configuration).toString(), configuration);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        populateWebView(getView(), newConfig);
    }

    protected abstract String getContent(final WebView view, final Configuration configuration);

    /**
     * Returning true tells the WebView not to load the URL itself. ActivityNotFoundException and
     * other exceptions are caught by the caller, which then returns false.
     */
    protected boolean overrideUrlLoading(final String url, final Activity activity) throws Exception {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
    }

    protected boolean isTablet() {
        return mIsTablet;
    }

    protected final int getLeftAndRightPadding() {
        // Tablets get six times the default padding, so a default of 16 px gives 96 px on a
        // tablet.
        return isTablet() ? 6 * getDefaultPadding() : getDefaultPadding();
    }

    /**
     * Returns "html-dark" only when the night bits of uiMode equal UI_MODE_NIGHT_YES; any other
     * value, or an exception, falls back to "html".
     */
    private String getTemplatePropertyName() {

        String propertyName = "html";

        try {
            final Configuration configuration = getResources().getConfiguration();
            final int nightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;

            switch (nightMode) {
                case Configuration.UI_MODE_NIGHT_YES:
                    propertyName = "html-dark";
                    break;
                default:
                    // nothing just set the default
            }
        } catch (Throwable e) {
        }

        return propertyName;
    }

    private void setContentWebView(WebView contentWebView, final String content, final Configuration configuration) {

        contentWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        contentWebView.getSettings().setJavaScriptEnabled(true);

        contentWebView.getSettings().setSupportZoom(false);

        final int color = getResources().getColor(R.color.background);
        contentWebView.setBackgroundColor(color);


        // Each call to setContentWebView installs new clients, replacing the ones set by the
        // previous load.
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final Activity activity = getActivity();

                if (activity != null && url != null) {
                    try {
                        return overrideUrlLoading(url, activity);
                    } catch (ActivityNotFoundException e) {
                        Log.e("StartActivity", "no activity found for url " + url);
                    } catch (Exception e) {
                        Log.e("error", "Activity", e);
                    }
                }
                // Reached when the activity or URL is null or opening the URL failed, so the
                // WebView loads the URL itself.
                return false;
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                view.invalidate();
            }
        });

        contentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar once progress passes 70 of 100 instead of waiting for a full load.
                if(mProgressBar != null && newProgress > 70) {
                    mProgressBar.setVisibility(View.GONE);
                    mProgressBar = null;
                }
            }
        });

        final StringBuilder sb = new StringBuilder();

        try {
            // Read failures are only printed, and loading continues with whatever was appended to
            // the builder.
            sb.append(ResourceCache.getConfiguration("templates", getActivity()).getString(getTemplatePropertyName()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The subclass markup replaces every occurrence of the "<!--body -->" marker; with a null
        // base URL the page has no web origin for relative links.
        contentWebView.loadDataWithBaseURL(null, sb.toString().replace("<!--body -->", content), "text/html", "UTF-8", null);

        ActionModeSupport.addActionMode(contentWebView, getActivity());
    }

    protected int getDefaultPadding() {
        return (int) getResources().getDimension(R.dimen.default_padding);
    }

    @Override
    public final void onDestroyView() {
        // Tear down the web view explicitly, including its history
        final WebView webView = (getView() != null) ? (WebView) getView().findViewById(R.id.web_fragment_view) : null;
        // The WebView is found before super.onDestroyView, then detached from the root view before
        // its history is cleared and it is destroyed.
        super.onDestroyView();
        if (webView != null) {
            if (getView() instanceof ViewGroup) {
                ((ViewGroup) getView()).removeAllViews();
            }
            webView.clearHistory();
            webView.destroy();
        }
    }
}

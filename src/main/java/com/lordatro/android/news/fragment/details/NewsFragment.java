/*
 * Builds the HTML fragment for a detail item, which the parent WebFragment places into its page
 * template and loads into a WebView. For Instagram items the stored embed markup is returned as
 * is. For other items getContent assembles markup from the details JSON in a fixed order: an
 * optional hideFeatures() call; for news items a top image or carousel script, the title and a
 * script of source, favicon, date and author calls; then the lead paragraph and the body. When a
 * top image is emitted, a JavaScript bridge named tellTheWorld lets page scripts open the video or
 * gallery screen through the hosting DetailsActivity.
 */
package com.lordatro.android.news.fragment.details;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.core.StringUtils;
import com.lordatro.android.news.App;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.Team;
import com.lordatro.android.news.common.activity.DetailsActivity;
import com.lordatro.android.team.util.ViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends WebFragment {

    public static NewsFragment newInstance(JSONObject details, Resource resource) {
        NewsFragment newsFragment = new NewsFragment();
        newsFragment.initialize(details, resource);
        return newsFragment;
    }

    /**
     * Package-private setup shared with newInstance; resource must be set here because getContent
     * branches on it.
     */
    void initialize(JSONObject details, Resource resource) {
        setResource(resource);
        setDetails(details);
    }

    /**
     * Script arguments pass through escapeJavaScript and element text through
     * TextUtils.htmlEncode; the trimmed body is appended without either.
     */
    @Override
    protected String getContent(final WebView view, final Configuration configuration) {

        if (getResource().equals(Resource.INSTAGRAM_ITEM)) {
            return getDetails().optString("embed");
        }

        final StringBuilder sb = new StringBuilder();

        if (App.hideFeatures(getActivity())) {
            sb.append("<script language=\"JavaScript\">");
            sb.append("hideFeatures();");
            sb.append("</script>\n");
        }

        if(getResource().equals(Resource.NEWS_ITEM)) {
            createImageHtml(view, sb, configuration);

            addToBuilderIfNotNull(sb, getDetails(), "title", "<h1 class=\"text-center root\">", "</h1>", true);

            sb.append("<script language=\"JavaScript\">");
            addToBuilderIfNotNull(sb, getDetails(), "source", "source('", "');", false);
            addToBuilderIfNotNull(sb, getDetails(), "favicon", "favicon('", "');", false);
            // The date is derived from the whole details object rather than read from one key, so
            // it is escaped here instead of going through addToBuilderIfNotNull.
            final String date = ViewUtils.getFormattedDateString(getActivity(), getDetails());
            if (StringUtils.isNotBlank(date)) {
                sb.append("date('");
                sb.append(escapeJavaScript(date));
                sb.append("');");
            }
            addToBuilderIfNotNull(sb, getDetails(), "author", "author('", "');", false);
            sb.append("</script>");
        }


        addToBuilderIfNotNull(sb, getDetails(), "leadtext", "<p class=\"lead root\">", "</p>", true);

        sb.append(JSONUtil.getString(getDetails(), "body").trim());

        return sb.toString();
    }

    /**
     * Decides what to use for the top image for a news story
     * @param webView the web view which will use the top image
     * @param stringBuilder string builder object in which to append html
     * @param configuration the configuration of this view
     */
    protected void createImageHtml(final WebView webView, final StringBuilder stringBuilder, final Configuration configuration) {
        // With features hidden, the feed image is replaced by a bundled drawable in screenshot
        // mode, or dropped otherwise; a null image skips the whole block, including the JavaScript
        // bridge.
        String image = JSONUtil.getString(getDetails(), "image");
        if(App.hideFeatures(getActivity())) {
            if(Team.enableForScreenshots()) {
                image = "file:///android_res/drawable/nav_header_2.png";
            } else {
                image = null;
            }
        }

        if (StringUtils.isNotBlank(image)) {
            final JSONArray gallery = getDetails().optJSONArray("gallery");
            if (gallery != null && gallery.length() > 0) {
                stringBuilder.append("<script language=\"JavaScript\">\n");
                // Each gallery entry adds one carousel() call with its escaped href; an entry
                // without an href is logged and skipped, so the rest of the gallery still renders.
                for (int i = 0; i < gallery.length(); i++) {
                    try {
                        stringBuilder.append(String.format("carousel(\"top-carousel\", \"%s\");\n", escapeJavaScript(gallery.getJSONObject(i).getString("href"))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                stringBuilder.append("</script>\n");
            } else {
                final String video = JSONUtil.getString(getDetails(), "video");
                // A blank video becomes an empty second argument, so the script always receives
                // two string arguments.
                stringBuilder.append(String.format("<script language=\"JavaScript\">\n    image(\"top-image\", \"%s\", \"%s\");\n</script>\n", escapeJavaScript(image), StringUtils.isBlank(video) ? "" : escapeJavaScript(video)));
            }

            // JavascriptInterface methods are not called on the UI thread, so each callback hands
            // its work to the activity's UI thread; when the fragment is detached the call is
            // dropped.
            webView.addJavascriptInterface(new Object() {

                private void executeInUiThread(final Runnable r) {
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(r);
                    }
                }

                @JavascriptInterface
                public void playVideo(final String videoUrl) {
                    executeInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The details are copied by reparsing their JSON text, so adding
                                // the clicked video URL does not change the fragment's own
                                // details.
                                JSONObject jsonObject = new JSONObject(getDetails().toString());
                                JSONUtil.put(jsonObject, "video", videoUrl);
                                navigateTo(Resource.VIDEO_ITEM, jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @JavascriptInterface
                public void viewGallery() {
                    executeInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            navigateTo(Resource.GALLERY_ITEM, getDetails());
                        }
                    });
                }
            }, "tellTheWorld");
        }
    }

    /**
     * Ignores the call when the fragment has no activity or the item is null; otherwise the
     * hosting activity must be a DetailsActivity.
     */
    private void navigateTo(Resource resource, JSONObject item) {
        DetailsActivity detailsActivity = (DetailsActivity)getActivity();
        if (detailsActivity != null && item != null) {
            detailsActivity.navigateTo(item, resource);
        }
    }


    private void addToBuilderIfNotNull(final StringBuilder builder, final JSONObject result, final String key, final String prefix, final String postfix, boolean html) {
        String string = JSONUtil.getString(result, key);
        if (StringUtils.isNotBlank(string)) {
            builder.append(prefix);
            string = string.trim();
            if(html){
                string = TextUtils.htmlEncode(string);
            } else {
                string = escapeJavaScript(string);
            }
            builder.append(string);
            builder.append(postfix);
        }
    }

    private static String escapeJavaScript(final String value) {
        final StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                    || c == '\u2028' || c == '\u2029') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}

/*
 * Base for root resource screens: wires pull-to-refresh through RefreshSupport, asks ResourceCache
 * to load or refresh the resource, and routes each answer to subclass hooks. onCreateViewImpl
 * builds the subclass view and then the RefreshSupport, which must exist before onStart, onResume
 * and onPause forward to it. A Listener ignores answers for other resources or after the view is
 * gone, reports failure and shows no content on an empty list, and otherwise reports success and
 * calls contentRefreshed. Connection errors raise a Snackbar at most once per five minutes across
 * all instances.
 */
package com.lordatro.android.news.fragment.root;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.lordatro.android.common.RefreshSupport;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.cache.CacheListener;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.activity.HomeActivity;
import com.lordatro.android.news.fragment.ResourceFragment;
import com.lordatro.android.team.ResourceCache;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public abstract class RootResourceFragment extends ResourceFragment implements RefreshSupport.RefreshListener {

    private RefreshSupport mRefreshSupport;

    /**
     * Static, so shared by every instance; epoch millis of the last shown message, zero when none
     * has been shown.
     */
    private static AtomicLong mLastMessage = new AtomicLong(0);

    /**
     * A forced request refreshes through the cache and needs a HomeActivity host; otherwise it
     * loads. The forced flag travels in the Listener to contentRefreshed.
     */
    public void refresh(boolean forced, RefreshSupport.Callback callback) {

        if (forced)
            ResourceCache.refresh((HomeActivity) getActivity(), getResource(), new Listener(callback, true));
        else
            ResourceCache.load(getActivity(), getResource(), new Listener(callback, false));
    }

    @Override
    protected final View onCreateViewImpl(LayoutInflater inflater, final ViewGroup container) {

        View result = createView(inflater, container);
        // Uses the resource's TTL and the swipe layout found inside the view just created; this
        // fragment receives the refresh requests.
        mRefreshSupport = new RefreshSupport(getActivity(), result, getResource().getTTL(), R.id.swipeRefreshLayout, this);

        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        mRefreshSupport.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mRefreshSupport.onResume();
    }

    @Override
    public void onPause() {
        mRefreshSupport.onPause();
        super.onPause();
    }

    abstract protected View createView(LayoutInflater inflater, final ViewGroup container);

    protected abstract void contentRefreshed(List<JSONObject> content, boolean forceRefresh);

    protected abstract void handleNoContent();

    class Listener implements CacheListener {

        private final RefreshSupport.Callback mCallback;
        private boolean mForcedRefresh;

        Listener(RefreshSupport.Callback pCallback, boolean pForcedRefresh) {

            mCallback = pCallback;
            mForcedRefresh = pForcedRefresh;
        }

        @Override
        public void refreshed(Resource resource, List<JSONObject> content) {

            // Answers for other resources are ignored.
            if (resource.equals(getResource()) == false)
                return;

            Activity activity = getActivity();

            // Skipped once detached or after the view is destroyed, since the hooks touch views.
            if (activity == null || getView() == null)
                return;

            if (content == null || content.size() == 0) {
                mCallback.failure();
                handleNoContent();
                return;
            }

            mCallback.success();
            contentRefreshed(content, mForcedRefresh);
        }

        @Override
        public void noInternetConnection() {
            showMessage("It seems like the there is a problem with your Internet connection. Please try again later");
        }

        @Override
        public void noConnectionToServer() {
            showMessage("Unable to connect to the server. Please try again later.");
        }
    }

    private void showMessage(String message) {

        synchronized (RootResourceFragment.class) {

            long lastMessage = mLastMessage.get();

            // The time is stored before the view check, so a message dropped for lack of a view
            // still starts the quiet period. Example: shown at t, a second at t + 4 min is
            // dropped, one at t + 6 min is shown.
            if (lastMessage == 0 || lastMessage < System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(5)) {

                mLastMessage.set(System.currentTimeMillis());
                View mainView = getView();

                if (mainView == null)
                    return;

                final Snackbar snackbar = Snackbar.make(mainView, message, Snackbar.LENGTH_LONG);
                snackbar.setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });

                // The Snackbar's own text view gets the inverse primary text color.
                TextView snackbarTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                snackbarTextView.setTextColor(getResources().getColor(R.color.text_primary_inverse));
                snackbar.show();
            }
        }

    }

}

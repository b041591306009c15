/*
 * Base fragment that renders a list of JSON objects into the inner linear layout inside a
 * NestedScrollView, with populateView supplied by subclasses. createView shows cached resource
 * content, or a loading view when there is none. contentRefreshed rebuilds only when the list
 * differs from the one last shown or creation is forced, and handleNoContent replaces everything
 * with a message. mCachedContent records what is on screen, and the scroll offset saved by clear
 * is restored after each populate, so rebuilds keep the user's place.
 */
package com.lordatro.android.news.fragment.root;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.lordatro.android.news.common.R;
import com.lordatro.android.team.ResourceCache;

import java.util.List;

import org.json.JSONObject;

public abstract class LinearLayoutRootFragment extends RootResourceFragment {
   /**
    * Set only in createView, and contentRefreshed relies on it, so createView must run before any
    * refresh.
    */
   private LayoutInflater mInflater;
   /**
    * The list currently displayed. Null means nothing is shown yet or the no-content state is
    * active, and either case makes the next non-null refresh rebuild.
    */
   private List<JSONObject> mCachedContent;
   /**
    * Captured in clear. Only positive values are restored, so a fresh fragment stays at the top.
    */
   private int mLastScrollPosition;

   protected int getResourceIdentifierForNoContent() {
      return R.string.no_content_default;
   }

   @Override
   protected View createView(LayoutInflater inflater, ViewGroup parent) {
      mInflater = inflater;
      View view = mInflater.inflate(R.layout.linearlayoutrootlayout, parent, false);

      // On the first creation or after a no-content event, shows cached resource content right away
      // when any exists, otherwise a loading placeholder until contentRefreshed arrives.
      if (mCachedContent == null) {
         List<JSONObject> cachedContent = ResourceCache.get(getResource(), parent.getContext(), false);
         if (cachedContent != null && cachedContent.size() != 0) {
            mCachedContent = cachedContent;
            populateView(view, mInflater, cachedContent);
            resetScrollPosition(view);
         }
         else {
            populateLoading(view);
         }
      }
      else {
         // When the view is recreated, it is rebuilt from the list kept from the previous view.
         populateView(view, mInflater, mCachedContent);
         resetScrollPosition(view);

      }
      return view;
   }

   @Override
   protected void handleNoContent() {
      View view = getView();
      clear(view);
      populateNoContentField(view);
      mCachedContent = null;
   }

   @Override
   protected void contentRefreshed(List<JSONObject> content, boolean forceCreation) {
      if (shouldWeRefreshLayout(content) || forceCreation) {
         View view = getView();
         clear(view);
         populateView(view, mInflater, content);
         resetScrollPosition(view);
         mCachedContent = content;
      }
   }

   /**
    * Null content never triggers a rebuild. Otherwise a rebuild happens when nothing is cached or
    * when List.equals, which compares elements in order with their own equals, reports a
    * difference.
    */
   protected boolean shouldWeRefreshLayout(List<JSONObject> content) {
      return content != null && (mCachedContent == null || !content.equals(mCachedContent));
   }

   protected abstract void populateView(View view, LayoutInflater inflater, List<JSONObject> content);

   private void resetScrollPosition(View view) {
      if (mLastScrollPosition > 0) {
         NestedScrollView scrollView = (NestedScrollView) view.findViewById(R.id.scrollview);
         scrollView.setScrollY(mLastScrollPosition);
      }
   }

   private void populateNoContentField(View view) {
      View noContentView = LayoutInflater.from(view.getContext()).inflate(R.layout.no_content, null);
      TextView title = (TextView) noContentView.findViewById(R.id.no_content_title);
      // The message comes from an overridable string resource, no_content_default unless a
      // subclass changes it.
      title.setText(getResourceIdentifierForNoContent());
      LinearLayout inner = (LinearLayout) view.findViewById(R.id.inner);
      inner.addView(noContentView);
   }

   private void populateLoading(View view) {
      View loadingView = LayoutInflater.from(view.getContext()).inflate(R.layout.loading, null);
      LinearLayout inner = (LinearLayout) view.findViewById(R.id.inner);
      inner.addView(loadingView);
   }

   private void clear(View view) {
      NestedScrollView scrollView = (NestedScrollView) view.findViewById(R.id.scrollview);
      // The offset is read before the views are removed, because emptying inner collapses the
      // content and would lose the position.
      mLastScrollPosition = scrollView.getScrollY();

      LinearLayout inner = (LinearLayout) view.findViewById(R.id.inner);
      inner.removeAllViews();
   }
}

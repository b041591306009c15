/*
 * Feeds a SearchView's suggestion list from an in-memory team list instead of a database. The
 * constructor keeps only the teams whose country the running app supports, sorted by
 * TeamComparator. Each query builds a SuggestionsCursor with the teams whose name contains the
 * query, ignoring case, and that are not in the filter list. Cursor columns bind to the name,
 * competition and icon views of each row, and the icon value is loaded as an image URL through
 * Volley.
 */
package com.lordatro.news.module.setup;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.lordatro.android.core.FeatureUtils;
import com.lordatro.android.news.App;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;
import com.lordatro.android.support.volley.SimpleImageListener;
import com.lordatro.news.shared.domain.Team;
import com.lordatro.news.shared.domain.TeamComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SearchSuggestionsAdapter extends SimpleCursorAdapter {
	/**
	 * Column names shared by the row binding and by getColumnNames. The package column is not
	 * bound to a view; it is read by index.
	 */
	private static final String FIELD_NAME = "name";
	private static final String FIELD_COMPETITION = "competition";
	private static final String FIELD_ICON = "icon";
	private static final String FIELD_PACKAGE = "package";

	private final List<Team> mSuggestions;
	/**
	 * The caller's favourites list, held by reference, so each query also excludes teams
	 * favourited after this adapter was built.
	 */
	private final List<Team> mFilter;
	private final boolean mSupportsMultipleCountries;

	SearchSuggestionsAdapter(Context context, List<Team> filter, boolean supportsMultipleCountries,
	                         List<Team> teams) {
		// No initial cursor is given; one is created per query by runQueryOnBackgroundThread.
		super(context, R.layout.setup_layout_team, null, new String[]{
				FIELD_NAME,
				FIELD_COMPETITION,
				FIELD_ICON
		}, new int[]{
				R.id.team_name,
				R.id.team_competition,
				R.id.team_icon
		}, 0);

		this.mSupportsMultipleCountries = supportsMultipleCountries;
		this.mFilter = filter;
		this.mSuggestions = new ArrayList<>(teams.size());

		App app = App.getApp(context.getPackageName());
		for (Team team : teams) {
			if (app.supports(team.getCountry())) {
				mSuggestions.add(team);
			}
		}

		Collections.sort(this.mSuggestions, TeamComparator.instance());
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = super.newView(context, cursor, parent);
		// With one country the competition text is always empty, so its label is hidden.
		if (!this.mSupportsMultipleCountries) {
			View competitionLabel = view.findViewById(R.id.team_competition);
			competitionLabel.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// A fresh cursor is made for each query. An empty query matches every non-favourite team,
		// since every name contains the empty string.
		return new SuggestionsCursor(constraint, this.mSuggestions, this.mFilter, this.mSupportsMultipleCountries);
	}

	@Override
	public void setViewImage(final ImageView view, final String value) {
		// The icon view is shown and loaded only when features are not hidden.
		if (FeatureUtils.hideFeatures(view.getContext())) {
			view.setVisibility(View.GONE);
		}
		else if (!FeatureUtils.hideFeatures(view.getContext())) {
			view.setVisibility(View.VISIBLE);
			// Tagging the view with the URL lets the callback check whether a reused row has moved
			// on to another team before the image arrived.
			view.setTag(value);
			// Clears any image left from a reused row while the new one loads.
			view.setImageDrawable(null);

			VolleyClient.instance(view.getContext()).inMemoryCacheImageLoader()
							.get(value, new SimpleImageListener(view, R.drawable.official_logo_soon) {
								@Override
								public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
									if (view.getTag().equals(value) /*image view displays correct image*/) {
										super.onResponse(response, isImmediate);
									}
								}
							});
		}
	}

	private static class SuggestionsCursor extends AbstractCursor {
		private List<Team> mResults;
		private final boolean mSupportsMultipleCountries;

		/**
		 * Filtering happens once, up front. For example, the query "Ci" matches "City" and
		 * "Pacific" through the lowercase contains check.
		 */
		SuggestionsCursor(CharSequence constraint, List<Team> options, List<Team> filter,
		                  boolean supportsMultipleCountries) {
			this.mSupportsMultipleCountries = supportsMultipleCountries;

			String query = constraint.toString().toLowerCase();
			this.mResults = new ArrayList<>(options.size());

			for (Team team : options) {
				// contains compares with Team.equals, so what counts as already favourited depends
				// on that method.
				if (filter.contains(team)) {
					continue;
				}

				if (team.getName().toLowerCase().contains(query)) {
					this.mResults.add(team);
				}
			}
		}

		@Override
		public int getCount() {
			return this.mResults.size();
		}

		@Override
		public String[] getColumnNames() {
			return new String[]{
					"_id",
					FIELD_NAME,
					FIELD_COMPETITION,
					FIELD_ICON,
					FIELD_PACKAGE
			};
		}

		@Override
		public String getString(int column) {
			switch (column) {
				case 1:
					// mPos is AbstractCursor's current row, set by moveToPosition.
					return this.mResults.get(this.mPos).getName();
				case 2:
					// Empty when the app shows a single country, matching the hidden label.
					return this.mSupportsMultipleCountries ? this.mResults.get(this.mPos).getCountry() : "";
				case 3:
					return this.mResults.get(this.mPos).getIcon();
				case 4:
					return this.mResults.get(this.mPos).getPackageName();
				default:
					// Column 0 (_id) and unknown columns read as empty text.
					return "";
			}
		}

		@Override
		public long getLong(int column) {
			// Every column's long value is the row position, so the _id read by the adapter is
			// unique for each row.
			return this.mPos;
		}

		@Override
		public short getShort(int column) {
			// No column here is numeric apart from _id, so other numeric reads return zero for any
			// column.
			return 0;
		}

		@Override
		public int getInt(int column) {
			return 0;
		}

		@Override
		public float getFloat(int column) {
			return 0;
		}

		@Override
		public double getDouble(int column) {
			return 0;
		}

		@Override
		public boolean isNull(int column) {
			// No value is reported as null, even for unknown columns.
			return false;
		}
	}
}

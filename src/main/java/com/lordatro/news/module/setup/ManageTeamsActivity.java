/*
 * Lets the user choose favourite teams. Current favourites load into a sorted list shown by a
 * RecyclerView, while the full team list is fetched asynchronously behind a progress dialog. Once
 * the teams arrive, a search view suggests teams that are not yet favourites, picking one inserts
 * it into the list, and clicking a team row removes it. The list shows a single welcome row
 * whenever there are no favourites, so every add and removal must send matching adapter
 * notifications. The done button stores the favourites together with the last added team, or else
 * the previously selected team, as the current one.
 */
package com.lordatro.news.module.setup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lordatro.android.common.activity.BaseActivity;
import com.lordatro.android.news.App;
import com.lordatro.android.news.common.R;
import com.lordatro.news.module.setup.viewholder.TeamViewHolder;
import com.lordatro.news.module.setup.viewholder.WelcomeScreenViewHolder;
import com.lordatro.news.shared.domain.Team;
import com.lordatro.news.shared.domain.TeamComparator;
import com.lordatro.news.shared.domain.TeamProvider;
import com.lordatro.news.shared.util.AsyncResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ManageTeamsActivity extends BaseActivity {
	/**
	 * True only when the running app is App.News; passed on to the team rows and to the search
	 * suggestions.
	 */
	private boolean mSupportsMultipleCountries;
	private ProgressDialog mProgressDialog;
	private RecyclerView.Adapter mAdapter;
	/**
	 * Null until the team fetch succeeds, and the search view is configured only after that.
	 */
	private List<Team> mAvailableTeams;
	private List<Team> mFavorites;
	/**
	 * Null until the teams load, so enableOrDisableTheDoneButton does nothing before then.
	 */
	private FloatingActionButton mPersistChanges;
	/**
	 * Team most recently picked from search. It is cleared when that team is removed and is
	 * preferred as the current team on save.
	 */
	private Team mLastAdded;

	@Override
	protected int getContentViewLayoutResourceId() {
		return R.layout.activity_toolbar_no_tabs;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.content_manage_teams, container, false);
	}

	@Override
	protected Uri getPrivacyPolicyUrl() {
		return null;
	}

	@Override
	protected void afterOnCreate(Bundle savedInstanceState) {
		super.afterOnCreate(savedInstanceState);

		this.mSupportsMultipleCountries = App.News.equals(App.getApp(this.getPackageName()));

		// Re-sorts with TeamComparator after every add and addAll, so adapter positions follow
		// sort order, and add also records the team in mLastAdded. Removal leaves a sorted list
		// sorted, so it needs no re-sort.
		this.mFavorites = new ArrayList<Team>() {
			private void sort() {
				Collections.sort(this, TeamComparator.instance());
			}

			@Override
			public boolean addAll(@NonNull Collection<? extends Team> c) {
				boolean result = super.addAll(c);
				this.sort();
				return result;
			}

			@Override
			public boolean add(Team team) {
				boolean result = super.add(team);
				mLastAdded = team;
				this.sort();
				return result;
			}
		};
		this.mFavorites.addAll(TeamProvider.favorites(this));

		this.mAdapter = new RecyclerView.Adapter() {
			// Type 0 is a team row and type 1 is the single welcome row used while there are no
			// favourites.
			@Override
			public int getItemViewType(int position) {
				return mFavorites.size() > 0 ? 0 : 1;
			}

			@NonNull
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
				return viewType == 1 ? new WelcomeScreenViewHolder(parent)
						                     : new TeamViewHolder(parent, mSupportsMultipleCountries);
			}

			@Override
			public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
				// The welcome holder needs no binding, so only team rows are bound.
				if (mFavorites.size() > 0) {
					final Team prototype = mFavorites.get(position);
					((TeamViewHolder) holder).bind(prototype, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The position is looked up at click time because earlier removals and
							// sorted inserts may have moved this team since it was bound.
							final int indexOf = mFavorites.indexOf(prototype);
							mFavorites.remove(prototype);

							if (mLastAdded != null && mLastAdded.equals(prototype)) {
								mLastAdded = null;
							}

							mAdapter.notifyItemRemoved(indexOf);
							// After removing the last favourite the count falls back to 1 for the
							// welcome row, which comes in at position 0.
							if (mFavorites.isEmpty()) {
								mAdapter.notifyItemInserted(0);
							}

							enableOrDisableTheDoneButton();
						}
					});
				}
			}

			@Override
			public int getItemCount() {
				// Never 0: with no favourites, the welcome row is counted.
				return mFavorites.size() == 0 ? 1 : mFavorites.size();
			}
		};

		RecyclerView recyclerView = findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(this.mAdapter);

		// Does nothing on first creation, when no dialog exists yet.
		this.dismissProgressDialog();

		this.mProgressDialog = ProgressDialog.show(this, this.getString(R.string.activity_settings_loading_title),
						this.getString(R.string.activity_settings_loading_message), true);
		TeamProvider.teams(this, new AsyncResponse<List<Team>, String>() {
			@Override
			public void onResponse(List<Team> response) {
				mAvailableTeams = response;

				dismissProgressDialog();

				configureSearchView(findViewById(R.id.team_search));

				mPersistChanges = findViewById(R.id.settings_done);
				mPersistChanges.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						List<Team> favorites = new ArrayList<>();
						Team currentlySelectedTeam = null;

						// Copies the favourites and keeps the one whose name matches the stored
						// selected team, which is read again on each pass.
						for (Team favorite : mFavorites) {
							favorites.add(favorite);
							com.lordatro.android.news.Team selected = com.lordatro.android.news.Team.getTeam(ManageTeamsActivity.this);
							if (selected != null && favorite.getName().equals(selected.getName())) {
								currentlySelectedTeam = favorite;
							}
						}

						// Stores mLastAdded if set, otherwise the matching earlier selection,
						// which stays null when the stored team is no longer a favourite.
						com.lordatro.android.news.Team.store(ManageTeamsActivity.this,
										mLastAdded != null ? mLastAdded : currentlySelectedTeam, favorites);
					}
				});

				enableOrDisableTheDoneButton();
			}

			@Override
			public void onError(String e) {
				dismissProgressDialog();

				new AlertDialog.Builder(ManageTeamsActivity.this)
								.setMessage(ManageTeamsActivity.this.getString(R.string.activity_settings_loading_failure))
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
								.setIcon(android.R.drawable.ic_dialog_alert)
								.show();
			}
		});
	}

	/**
	 * Shows the done button only while at least one favourite exists. It is skipped until the
	 * teams have loaded and the button has been looked up.
	 */
	private void enableOrDisableTheDoneButton() {
		if (this.mPersistChanges != null) {
			if (this.mFavorites.isEmpty()) {
				this.mPersistChanges.hide();
			}
			else {
				this.mPersistChanges.show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		this.dismissProgressDialog();
		super.onDestroy();
	}

	private void dismissProgressDialog() {
		if (this.mProgressDialog != null) {
			this.mProgressDialog.dismiss();
		}
	}

	/**
	 * Opens the search view expanded and attaches suggestions from mAvailableTeams, excluding the
	 * live favourites list.
	 */
	private void configureSearchView(final SearchView searchView) {

		searchView.setQueryHint(searchView.getContext().getResources().getString(R.string.activity_settings_queryhint));
		searchView.setIconifiedByDefault(true);
		searchView.setIconified(false);

		// The inner text field is found through the platform id name, and a null result is
		// tolerated.
		AutoCompleteTextView searchText = searchView.findViewById(this.getResources().getIdentifier("android:id/search_src_text", null, null));

		if (searchText != null) {
			// AutoCompleteTextView treats a threshold of zero or less as 1, so suggestions show
			// from the first typed character.
			searchText.setThreshold(-1);
		}

		searchView.setSuggestionsAdapter(new SearchSuggestionsAdapter(this, this.mFavorites, this.mSupportsMultipleCountries, this.mAvailableTeams));
		searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
			@Override
			public boolean onSuggestionSelect(int position) {
				// Returning false leaves selection to the default behaviour.
				return false;
			}

			@Override
			public boolean onSuggestionClick(int position) {
				Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
				cursor.moveToPosition(position);

				// Column 4 of SuggestionsCursor holds the package name, which identifies the
				// chosen team.
				String packageName = cursor.getString(4);
				// If no team has that package, the list and the adapter are left unchanged.
				for (Team team : mAvailableTeams) {
					if (team.getPackageName().equals(packageName)) {
						// The first favourite replaces the welcome row and is stored at once through
						// the done button; a later one is added below.
						if (mFavorites.size() == 0) {
							mAdapter.notifyItemRemoved(0);

							mFavorites.add(team);
							mLastAdded = team;
							// The first favourite is persisted at once by running the done
							// button's click handler.
							mPersistChanges.callOnClick();
						} else {
							if (mFavorites.size() == 1) {
								mAdapter.notifyItemChanged(0);
							}
							mFavorites.add(team);
						}

						enableOrDisableTheDoneButton();
						// The position is taken from the list after sorting. For a first
						// favourite, the welcome row removal followed by an insert at 0 keeps the
						// count at 1.
						mAdapter.notifyItemInserted(mFavorites.indexOf(team));
						break;
					}
				}

				// Clearing the query and the focus closes the suggestion list after each pick.
				searchView.setQuery("", false);
				searchView.clearFocus();

				return true;
			}
		});
	}
}

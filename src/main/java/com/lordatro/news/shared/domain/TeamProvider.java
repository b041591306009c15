/*
 * Static access to the list of available teams and to the user's favourite teams. The list is
 * fetched with Volley from a configured address plus an edition suffix. If that fails, a backup
 * address is tried, and a successful result is kept in memory for one hour. Favourites are stored
 * as JSON strings in package-named SharedPreferences and parsed once into static fields; each
 * write clears those fields so the next read parses again. refresh swaps in newer server data for
 * the stored favourite of the same package.
 */
package com.lordatro.news.shared.domain;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Pair;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.lordatro.news.shared.util.AsyncResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamProvider {

  /**
   * Holds the last fetched list together with its expiry time in milliseconds. It is null until
   * the first successful fetch.
   */
  private static Pair<List<Team>, Long> sAvailableTeams = null;

  public static void teams(final Context pContext, final AsyncResponse<List<Team>, String> pResponse) {
    // While the cache is valid, the callback runs synchronously inside this call. Otherwise it
    // runs later, when the request completes.
    if (sAvailableTeams != null && sAvailableTeams.second >= System.currentTimeMillis()) {
      pResponse.onResponse(sAvailableTeams.first);
    } else {
      teams(teamsUrl(pContext) + suffix(pContext), pContext, new AsyncResponse<List<Team>, String>() {
        @Override
        public void onResponse(List<Team> response) {
          pResponse.onResponse(response);
        }

        @Override
        public void onError(String error) {
          // The backup attempt reports straight to the caller, so a second failure reaches the
          // caller's onError. A backup success is cached like any other.
          TeamProvider.teams(String.format("https://teams-backup.example/teams%s.json", suffix(pContext)), pContext, pResponse);
        }
      });
    }
  }

  /**
   * The teams address is a setting: manifest meta-data com.lordatro.android.teams.url.
   */
  private static String teamsUrl(Context context) {
    try {
      Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
      if (metaData != null) {
        // The default address is used when the meta-data lacks this key, when there is no
        // meta-data, or when the package lookup fails.
        return metaData.getString("com.lordatro.android.teams.url", "http://203.0.113.10/teams");
      }
    } catch (PackageManager.NameNotFoundException ignored) { /* noop */ }
    return "http://203.0.113.10/teams";
  }

  private static String suffix(Context context) {
    // Only the women's edition package gets the "/women" suffix. It applies to both the primary
    // and the backup address.
    return context.getPackageName().equals("com.lordatro.android.soccer.news.women") ? "/women" : "";
  }

  private static void teams(String url, Context context, final AsyncResponse<List<Team>, String> pResponse) {
    // A new queue is created for each fetch and stopped in both listeners once its single request
    // has finished.
    final RequestQueue queue = Volley.newRequestQueue(context);
    JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
      Request.Method.GET, url, null,
      new Response.Listener<JSONArray>() {
        @Override
        public void onResponse(JSONArray response) {
          List<Team> result = new ArrayList<>(response.length());
          for (int i = 0; i < response.length(); i++) {
            try {
              // Entries that are not JSON objects are skipped, so the list can be shorter than the
              // response.
              result.add(new Team(response.getJSONObject(i)));
            } catch (JSONException ignored) { /* noop */ }
          }
          // cache the teams for one hour
          sAvailableTeams = Pair.create(result, System.currentTimeMillis() + DateUtils.HOUR_IN_MILLIS);
          queue.stop();
          pResponse.onResponse(result);
        }
      },
      new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          queue.stop();
          pResponse.onError(error.getMessage());
        }
      }
    );
    // The arguments are an initial timeout of 0 ms, up to 5 retries, and a backoff multiplier of
    // 1.0, so the timeout does not grow between retries.
    jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(0, 5, 1.0f));
    queue.add(jsonArrayRequest);
  }

  /**
   * Parsed copies of the stored favourites. null means the next read parses the preferences again.
   */
  private static Team sFavorite = null;
  private static List<Team> sFavorites = null;


  private static final String sPreferenceFavorite = "favorite-team";
  private static final String sPreferenceFavorites = "favorite-teams";

  public static Team favorite(Context context) {
    if (sFavorite == null) {
      // Returns null for a missing or unparseable value. Nothing is cached in that case, so every
      // call reads the preferences again.
      String property = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(sPreferenceFavorite, null);
      if (property == null) {
        return null;
      } else {
        try {
          sFavorite = new Team(new JSONObject(property));
        } catch (JSONException e) {
          return null;
        }
      }
    }
    return sFavorite;
  }

  public static void favorite(Team team, Context context) {
    // commit writes synchronously, and clearing the cached team makes the next read parse the new
    // JSON.
    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(sPreferenceFavorite, team.asJson()).commit();
    sFavorite = null;
  }

  public static List<Team> favorites(Context context) {
    if (sFavorites == null) {
      List<Team> result = new ArrayList<>();
      // A string set has no order, so the result is sorted by name after parsing. Strings that
      // fail to parse are dropped.
      for (String team : context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getStringSet(sPreferenceFavorites, Collections.<String>emptySet())) {
        try {
          result.add(new Team(new JSONObject(team)));
        } catch (JSONException ignored) { /* noop */ }
      }
      // migration
      if (result.isEmpty()) {
        Team favorite = favorite(context);
        if (favorite != null) {
          result.add(favorite);
        }
      }
      Collections.sort(result, TeamComparator.instance());
      // Callers get this cached list itself, which refresh edits in place before saving it.
      sFavorites = result;
    }
    return sFavorites;
  }

  public static void favorites(List<Team> teams, Context context) {
    // Identical JSON strings collapse into a single entry in the set.
    Set<String> favoritesAsJson = new LinkedHashSet<>();
    for (Team team : teams) {
      favoritesAsJson.add(team.asJson());
    }
    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putStringSet(sPreferenceFavorites, favoritesAsJson).commit();
    sFavorites = null;
  }

  public static void refresh(JSONObject object, Context context) {
    Team team = favorite(context);
    Team remoteTeam = new Team(object);
    // Returns early when there is no favourite, when the JSON is unchanged, or when the package
    // differs. For example, a stored team with package "p" and an old name is updated when the
    // server sends package "p" with a new name.
    if (team == null || team.asJson().equals(remoteTeam.asJson()) || !team.getPackageName().equals(remoteTeam.getPackageName())) return;
    favorite(remoteTeam, context);
    List<Team> favorites = favorites(context);
    for (Team favorite : favorites) {
      if (team.getPackageName().equals(favorite.getPackageName())) {
        // indexOf matches by package through Team.equals, so it finds this same position. Only the
        // first match is replaced.
        favorites.set(favorites.indexOf(favorite), remoteTeam);
        break;
      }
    }
    // The edited list is saved and the cached favourites are cleared, so the next read parses the
    // saved JSON.
    favorites(favorites, context);
  }

}

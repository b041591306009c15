/*
 * Wraps one team's JSON object and reads its fields from that object on each call. The constructor
 * turns the "resources" array into a fixed map from upper-cased resource name to a list of one or
 * two URIs. Equality depends only on the package name, and asJson gives the raw form that
 * TeamProvider stores and compares.
 */
package com.lordatro.news.shared.domain;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Team {

  private final JSONObject mObject;
  private final Map<String, List<String>> mResources;

  public Team(JSONObject object) {
    this.mObject = object;
    Map<String, List<String>> resources = new LinkedHashMap<>();
    // The object must carry a "resources" array. Each entry needs "name" and "uri", and may have
    // "alternate".
    JSONArray result = object.optJSONArray("resources");
    for (int index = 0; index < result.length(); index++) {
      JSONObject resource = result.optJSONObject(index);
      // For example, {"name":"news","uri":"a","alternate":"b"} maps "NEWS" to [a, b], while the
      // same entry without "alternate" maps to [a]. Locale.ROOT keeps the keys the same on every
      // device locale. A repeated name replaces the earlier value but keeps its first position.
      resources.put(resource.optString("name").toUpperCase(Locale.ROOT), resource.has("alternate") ? Collections.unmodifiableList(Arrays.asList(resource.optString("uri"), resource.optString("alternate"))) : Collections.singletonList(resource.optString("uri")));
    }
    this.mResources = Collections.unmodifiableMap(resources);
  }

  public String getName() {
    // optString returns an empty string when the key is missing, so these getters never return
    // null.
    return this.mObject.optString("name");
  }

  public String getCountry() {
    return this.mObject.optString("country");
  }

  public String getIcon() {
    return this.mObject.optString("icon");
  }

  public String getPackageName() {
    return this.mObject.optString("package");
  }

  public String getCompetition() {
    return this.mObject.optString("competition");
  }

  public Map<String, List<String>> getResources() {
    return this.mResources;
  }

  /**
   * A team is known by its package, so a stored favourite equals the same team from the list.
   */
  @Override
  public boolean equals(Object other) {
    return other instanceof Team && getPackageName().equals(((Team) other).getPackageName());
  }

  @Override
  public int hashCode() {
    // The hash matches equals, so a team works as a key in hash-based collections.
    return getPackageName().hashCode();
  }

  /**
   * Package-private. TeamProvider uses the exact JSON text to persist teams and to detect changed
   * data.
   */
  String asJson() {
    return this.mObject.toString();
  }
}

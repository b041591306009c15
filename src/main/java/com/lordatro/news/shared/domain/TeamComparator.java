/*
 * Single shared comparator that orders teams by name with case-sensitive String.compareTo. It is
 * used to sort the favourites list.
 */
package com.lordatro.news.shared.domain;

import java.util.Comparator;

public class TeamComparator implements Comparator<Team> {

  private static final TeamComparator instance = new TeamComparator();

  public static TeamComparator instance() {
    return instance;
  }

  private TeamComparator() {
  }

  public int compare(Team a, Team b) {
    // Upper-case letters sort first, so "Zeta" comes before "alpha".
    return a.getName().compareTo(b.getName());
  }
}

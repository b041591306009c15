/*
 * Reuses the team-management screen unchanged, under a separate activity type.
 */
package com.lordatro.news.module.setup;

public class FirstTimeSettingsActivity extends ManageTeamsActivity {
}

/*
 * A recycled card row that shows a team's name, the team's country in the competition label, and
 * the team's icon. It also has a remove button that runs the caller's click listener.
 */
package com.lordatro.news.module.setup.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.lordatro.android.core.FeatureUtils;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;
import com.lordatro.android.support.volley.SimpleImageListener;
import com.lordatro.news.module.common.recyclerview.CardViewHolder;
import com.lordatro.news.shared.domain.Team;

public class TeamViewHolder extends CardViewHolder {

  private final ImageView mIcon;

  private TextView mTeam = itemView.findViewById(R.id.team_name);
  private TextView mCompetition = itemView.findViewById(R.id.team_competition);
  private ImageButton mRemoveButton;
  /**
   * The pending icon load from the last bind. When a recycled holder is bound again, this load is
   * cancelled first, so a late response for an earlier team cannot fill this row's icon.
   */
  private ImageLoader.ImageContainer mIconRequest;

  public TeamViewHolder(ViewGroup parent, boolean showCompetition) {
    super(parent, R.layout.setup_layout_team);
    // GONE removes the label from the layout entirely. bind still sets its text.
    if (!showCompetition) {
      this.mCompetition.setVisibility(View.GONE);
    }
    this.mIcon = itemView.findViewById(R.id.team_icon);
    this.mRemoveButton = itemView.findViewById(R.id.team_button_remove);
  }

  public void bind(Team team, View.OnClickListener listener) {
    this.mTeam.setText(team.getName());
    this.mCompetition.setText(team.getCountry());
    if (this.mIconRequest != null) {
      this.mIconRequest.cancelRequest();
    }
    // When features are hidden, no icon request is made and mIconRequest keeps the cancelled
    // container.
    if (!FeatureUtils.hideFeatures(itemView.getContext())) {
      this.mIconRequest = VolleyClient.instance(itemView.getContext()).inMemoryCacheImageLoader().get(team.getIcon(), new SimpleImageListener(mIcon, R.drawable.official_logo_soon));
    }
    // Visibility is set to VISIBLE on every bind, so a recycled row always shows the button.
    this.mRemoveButton.setVisibility(View.VISIBLE);
    this.mRemoveButton.setOnClickListener(listener);
  }
}

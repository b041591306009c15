/*
 * Inflates the welcome message card and stretches it to the parent's full height. Passing the
 * edited params back to setLayoutParams makes the new height take effect.
 */
package com.lordatro.news.module.setup.viewholder;

import android.view.ViewGroup;

import com.lordatro.android.news.common.R;
import com.lordatro.news.module.common.recyclerview.CardViewHolder;

public class WelcomeScreenViewHolder extends CardViewHolder {
  public WelcomeScreenViewHolder(ViewGroup parent) {
    super(parent, R.layout.setup_layout_welcomemessage);
    this.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    this.itemView.setLayoutParams(this.itemView.getLayoutParams());
  }
}

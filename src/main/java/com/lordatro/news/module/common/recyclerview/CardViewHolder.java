/*
 * Base view holder that places any item layout inside a shared clickable card. The card frame is
 * inflated as the item view, then the given layout is inflated into the card.
 */
package com.lordatro.news.module.common.recyclerview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lordatro.android.news.common.R;

public abstract class CardViewHolder extends RecyclerView.ViewHolder {
	public CardViewHolder(ViewGroup parent, int layoutId) {
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_card, parent, false));

		// Height is forced to wrap content so the card takes the size of the layout inserted into
		// it.
		this.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		this.itemView.setLayoutParams(this.itemView.getLayoutParams());

		CardView cardView = this.itemView.findViewById(R.id.entry_cardView);
		cardView.setClickable(true);

		LayoutInflater.from(parent.getContext()).inflate(layoutId, cardView);
	}
}

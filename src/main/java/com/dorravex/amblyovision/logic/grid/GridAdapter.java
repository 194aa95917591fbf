/*
 * Binds a list of GridItem cards into a RecyclerView. Each card shows the item's name, number,
 * color, description and optional image, and takes its top margin from the item. A card is dimmed
 * when BillingPopUp reports the item's name as a paid entry. The list is kept by reference, so
 * later changes to it show only after the usual adapter notify calls.
 */
package com.dorravex.amblyovision.logic.grid;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.amblyovision.MainActivity;
import com.dorravex.amblyovision.R;
import com.dorravex.amblyovision.logic.billing.ui.BillingPopUp;
import com.dorravex.amblyovision.logic.scores.BitmapUtils;

import java.util.List;

public final class GridAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<GridItem> items;
	private MainActivity activity;

	public GridAdapter(Context pContext, List<GridItem> pItems,
			MainActivity pActivity) {
		this.context = pContext;
		this.items = pItems;
		this.activity = pActivity;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// attachToRoot is false because RecyclerView adds the view itself; the parent is still
		// passed so that the layout's own params are applied.
		return new GridViewHolder(LayoutInflater.from(parent.getContext()).inflate(
				R.layout.layout_start_grid, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Holders are reused for other positions, so the image and the alpha are set in both
		// branches of each check below; otherwise a recycled card would keep the previous item's
		// values.
		GridViewHolder viewHolder = (GridViewHolder) holder;

		viewHolder.title.setText(this.items.get(position).name);
		viewHolder.numberText.setText(Integer.toString(this.items
				.get(position).number));
		viewHolder.cardView.setCardBackgroundColor(this.items.get(position).color);
		viewHolder.showText.setText(this.items.get(position).description);

		// An imageRes of -1 marks an item with no image. On API 21+, where setElevation exists,
		// such cards are drawn flat; cards with an image get the default elevation back.
		if (this.items.get(position).imageRes != -1) {
			viewHolder.image.setImageResource(this.items.get(position).imageRes);
			viewHolder.cardView.setCardElevation(this.context.getResources().getDimension(R.dimen.cardview_default_elevation));
		} else {
			viewHolder.image.setImageDrawable(null);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				viewHolder.cardView.setElevation(0);
			}
		}

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.cardView
				.getLayoutParams();
		// Left, right and bottom margins are fixed at 3dp. Only the top margin comes from the
		// item's marginDp.
		params.setMargins(BitmapUtils.dpToPx(3.0f), BitmapUtils.dpToPx(this.items
				.get(position).marginDp), BitmapUtils.dpToPx(3.0f),
				BitmapUtils.dpToPx(3.0f));

		// The params were changed in place, so the card must be asked to lay out again before the
		// new margins take effect.
		viewHolder.cardView.requestLayout();

		// The item name is the lookup key for the paid check; such cards stay in the list but are
		// drawn at 30% opacity.
		if (BillingPopUp.isPaymentApplication(this.activity,
				this.items.get(position).name)) {
			viewHolder.cardView.setAlpha(0.3f);
		} else {
			viewHolder.cardView.setAlpha(1f);
		}
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}

	/**
	 * Looks up the card's child views once per inflated layout, so that binding only has to set
	 * values.
	 */
	public static class GridViewHolder extends RecyclerView.ViewHolder {
		public ImageView image;
		public TextView title;
		public TextView numberText;
		public CardView cardView;
		public RelativeLayout cardRelative;
		public TextView showText;

		public GridViewHolder(View v) {
			super(v);
			image = (ImageView) v.findViewById(R.id.layout_start_grid_img);
			title = (TextView) v.findViewById(R.id.layout_start_grid_txt);
			numberText = (TextView) v
					.findViewById(R.id.layout_start_grid_id_frame);
			cardView = (CardView) v
					.findViewById(R.id.layout_start_grid_card_view);
			cardRelative = (RelativeLayout) v
					.findViewById(R.id.layout_start_grid_card_relative);
			showText = (TextView) v
					.findViewById(R.id.layout_start_grid_txt_show);
		}
	}
}

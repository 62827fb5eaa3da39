/*
 * Lists currency quotes with flag, code, long name and value, and handles taps through static
 * state on WorldCurrencyActivity that the activity also reads. In selectionMode 0 a tap swaps the
 * tapped quote with the activity's base rate. A long press enters selectionMode 1, where taps
 * toggle rows in selectedPositions, and emptying that collection returns to mode 0. Binding paints
 * selected rows green, so each selection change is followed by a full notifyDataSetChanged.
 */
package adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldeno.abokiforex.R;
import com.zaldeno.abokiforex.activities.WorldCurrencyActivity;

import models.CurrencyQuote;

import java.util.List;

public class WorldCurrencyAdapter extends RecyclerView.Adapter<WorldCurrencyAdapter.WorldCurrencyViewHolder> {
	
	/**
	 * Listens on the card, not the whole item view, so taps outside the card do nothing.
	 */
	static class WorldCurrencyViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {

		private CardView card;
		private TextView name, longName, value;
		private ImageView flag;

		private WorldCurrencyAdapter adapter;

		public WorldCurrencyViewHolder(View itemView, WorldCurrencyAdapter adapter) {
			super(itemView);
			
			this.adapter = adapter;
			
			name = (TextView) itemView.findViewById(R.id.name);
			longName = (TextView) itemView.findViewById(R.id.long_name);
			value = (TextView) itemView.findViewById(R.id.value);
			flag = (ImageView) itemView.findViewById(R.id.flag);
			card = (CardView) itemView.findViewById(R.id.card_view);
	        	card.setOnClickListener(this);
			card.setOnLongClickListener(this);
		}
		
		/**
		 * getIdentifier returns 0 for an unknown name, so an unknown code falls back to the "try1"
		 * drawable and the flag is not left empty.
		 */
		public void setFlag(String value) {
	    		int imageResource = getActivity(adapter).getResources().getIdentifier(value, "drawable", getActivity(adapter).getPackageName());
			if (imageResource == 0)
				imageResource = getActivity(adapter).getResources().getIdentifier("try1", "drawable", getActivity(adapter).getPackageName());
	    		flag.setImageResource(imageResource);
		}

		public void setLongName(String text) {
			longName.setText(text);
		}

		public void setName(String text) {
			name.setText(text);
		}

		public void setValue(String text) {
			value.setText(text);
		}

		/**
		 * Acts on getLayoutPosition, the row as the user currently sees it.
		 */
		@Override
        	public void onClick(View v) {
               		switch(WorldCurrencyActivity.selectionMode) {
                		case 0:
                			// Remove first, then insert at the same index, so the list length and
                			// the other rows' positions stay the same. Example: list [EUR, GBP]
                			// with base USD; tapping row 1 gives [EUR, USD] and base GBP.
                			CurrencyQuote tempBaseRate = WorldCurrencyActivity.worldRates.remove(getLayoutPosition());
                			WorldCurrencyActivity.worldRates.add(getLayoutPosition(),WorldCurrencyActivity.baseRate);
					adapter.notifyItemChanged(getLayoutPosition());
                			WorldCurrencyActivity.baseRate = tempBaseRate;
					// The base rate is reassigned before restoreBaseRate, so the activity sees the
					// new base.
					getActivity(adapter).restoreBaseRate();
                			break;
                		case 1:
					// Toggle: a selected row is removed by the index indexOf finds, an unselected
					// one is added.
					if (WorldCurrencyActivity.selectedPositions.contains(getLayoutPosition())) {
                				WorldCurrencyActivity.selectedPositions.remove(WorldCurrencyActivity.selectedPositions.indexOf(getLayoutPosition()));
					} else {
                				WorldCurrencyActivity.selectedPositions.add(getLayoutPosition());
					}
               				// Deselecting the last row leaves selection mode; the menu is rebuilt
               				// so it can match the mode.
               				if (WorldCurrencyActivity.selectedPositions.isEmpty()) {
                				WorldCurrencyActivity.selectionMode = 0;
                				getActivity(adapter).invalidateOptionsMenu();
               				}
                			// Whole list is redrawn because highlights depend on selectedPositions
                			// at bind time.
                			adapter.notifyDataSetChanged();
                			break;
              			// Any other mode ignores taps.
              			default:
              				break;
			}
        	}

		/**
		 * Starts a new selection holding only this row, dropping any earlier one. Returning true
		 * marks the long press as handled.
		 */
		@Override
		public boolean onLongClick(View v) {
                	WorldCurrencyActivity.selectionMode = 1;
                	getActivity(adapter).invalidateOptionsMenu();
                	WorldCurrencyActivity.selectedPositions.clear();
                	WorldCurrencyActivity.selectedPositions.add(getLayoutPosition());
                	adapter.notifyDataSetChanged();
               		return true;
		}
	
	}
	
	private WorldCurrencyActivity activity;
	private List<CurrencyQuote> items;
	
	public WorldCurrencyAdapter(WorldCurrencyActivity currencyActivity, List<CurrencyQuote> quotes) {
		activity = currencyActivity;
		items = quotes;
	}
	
	static WorldCurrencyActivity getActivity(WorldCurrencyAdapter adapter) {
		return adapter.activity;
	}
	
	/**
	 * Background is set in both branches because recycled holders keep the colour of their last
	 * row. A NullPointerException anywhere below ends binding of this row and is discarded,
	 * leaving what was already set.
	 */
	@Override
	public void onBindViewHolder(WorldCurrencyViewHolder holder, int position) {
		try {
			if (WorldCurrencyActivity.selectedPositions.contains(position)) {
				holder.itemView.setBackgroundColor(Color.GREEN);
			} else {
				holder.itemView.setBackgroundColor(Color.TRANSPARENT);
			}
			// The lower-cased code is the drawable name, for example "USD" gives "usd";
			// String.valueOf turns a null code into "null", which then gets the fallback flag.
			holder.setFlag(String.valueOf(items.get(position).getCode()).toLowerCase());
			holder.setValue(items.get(position).getValue());
			holder.setName(items.get(position).getCode());
			holder.setLongName(items.get(position).getLongName());
		} catch (NullPointerException npe) {
		}
	}
	
	@Override
	public WorldCurrencyViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		return new WorldCurrencyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.world_item, parent, false), this);
	}
	
	/**
	 * The list the activity passed in is read live, so after it changes in size the adapter must
	 * be notified.
	 */
	@Override
	public int getItemCount() {
		return items.size();
	}
}

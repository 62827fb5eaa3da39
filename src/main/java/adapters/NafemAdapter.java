/*
 * Shows one card built entirely from the static NafemActivity.nafemRate: high, low, closing and
 * spot, two change strings with an up or down arrow each, and a date string. The holder looks up
 * its views once, and onBindViewHolder reads the shared rate object every time it runs, so that
 * object must be set before the list binds.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldeno.abokiforex.R;
import com.zaldeno.abokiforex.activities.NafemActivity;

public class NafemAdapter extends RecyclerView.Adapter<NafemAdapter.NafemViewHolder> {
	


    /**
     * Holds the views of the single nafem_item card.
     */
    static class NafemViewHolder extends RecyclerView.ViewHolder
    	{
    	
    	private TextView high, low, closing, spot, nafemChange, nafexChange, dateString;
    	private ImageView nafemIndicator, nafexIndicator;
    	private NafemAdapter adapter;

        public NafemViewHolder(View itemView, NafemAdapter adapter) {
        	super(itemView);
        	this.adapter = adapter;
            high = (TextView) itemView.findViewById(R.id.high);
                low = (TextView) itemView.findViewById(R.id.low);
            closing = (TextView) itemView.findViewById(R.id.closing);
            nafemIndicator = (ImageView) itemView.findViewById(R.id.nafemIndicator);
            nafexIndicator = (ImageView) itemView.findViewById(R.id.nafexIndicator);
                spot = (TextView) itemView.findViewById(R.id.spot);
        	nafemChange = (TextView) itemView.findViewById(R.id.nafemChange);
        	nafexChange = (TextView) itemView.findViewById(R.id.nafexChange);
        	dateString = (TextView) itemView.findViewById(R.id.dateString);
        }

        
        public void setClosing(String value)
        	{
        	closing.setText(value);
        }
		public void setDateString(String value) {
		    	dateString.setText(value);
                }
        public void setHigh(String value)
        	{
        	high.setText(value);
        }
        public void setLow(String value)
        	{
        	low.setText(value);
        }

            public void setNafemChange(String value)
        	{
        	nafemChange.setText(value);
        }
        /**
         * Takes a drawable resource id, here R.drawable.down or R.drawable.up.
         */
        public void setNafemIndicator(int value)
        	{
        	nafemIndicator.setImageResource(value);
        }
        public void setNafexChange(String value)
        	{
        	nafexChange.setText(value);
        }
        public void setNafexIndicator(int value)
        	{
        	nafexIndicator.setImageResource(value);
        }
        public void setSpot(String value)
        	{
        	spot.setText(value);
        }

    }
    
    

    
    

    
    /**
     * The int argument is the view type; there is one layout, so it is ignored.
     */
    @Override
    public NafemViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new NafemViewHolder(
        	LayoutInflater.from(parent.getContext()).inflate(R.layout.nafem_item, parent, false),this);
    }
    
    /**
     * position is always 0 since getItemCount is 1, so every field comes from the shared
     * NafemActivity.nafemRate rather than from a per-row list.
     */
    @Override
    public void onBindViewHolder(NafemViewHolder holder, int position) {
    

        holder.setHigh(NafemActivity.nafemRate.getHigh());
        holder.setClosing(NafemActivity.nafemRate.getClosing());
        holder.setLow(NafemActivity.nafemRate.getLow());

        holder.setSpot(NafemActivity.nafemRate.getSpot());
        holder.setNafexChange(NafemActivity.nafemRate.getNafexChange());
        holder.setNafemChange(NafemActivity.nafemRate.getNafemChange());

            // The arrow depends only on whether the change text contains a minus sign: "-0.25"
            // gives down, "0.10" gives up. Both change getters must return non-null strings here.
            holder.setNafemIndicator(NafemActivity.nafemRate.getNafemChange().contains("-") ? R.drawable.down : R.drawable.up);
            holder.setNafexIndicator(NafemActivity.nafemRate.getNafexChange().contains("-") ? R.drawable.down : R.drawable.up);

            holder.setDateString((NafemActivity.nafemRate.getDateString()));
        

    }

    /**
     * A fixed single row: the card is one record, not a list.
     */
    @Override
    public int getItemCount() {
        return 1;
    }

}

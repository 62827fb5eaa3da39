/*
 * Shows a RecyclerView list of BdcItem entries taken from the static items list, and lets a tap on
 * a card open the phone dialer with that entry's number. onCreateViewHolder inflates bdcs_item
 * rows. onBindViewHolder copies name, location and address from items at the row position, and
 * getItemCount reports items.size(), so rows exist only for what that shared list holds. Each view
 * holder keeps its adapter so its click handler can reach the owning activity through getActivity
 * to check and start the dial intent.
 */
package adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldeno.abokiforex.R;
import com.zaldeno.abokiforex.activities.BDCsListActivity;

import java.util.ArrayList;
import java.util.List;

import data.BdcItem;

public class BdcsAdapter extends RecyclerView.Adapter<BdcsAdapter.BdcsViewHolder> {

    /**
     * Static, so it is shared by every BdcsAdapter instance and by the holders' click handler.
     * Binding, the row count and the dialed number all index into this one list.
     */
    public static List<BdcItem> items = new ArrayList<>();

    private BDCsListActivity activity;

    public BdcsAdapter(BDCsListActivity activity) {
        this.activity = activity;
    }

    static class BdcsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final BdcsAdapter adapter;
        private final TextView nameView;
        private final TextView locationView;
        private final TextView addressView;
        private final CardView cardView;

        public BdcsViewHolder(View view, BdcsAdapter adapter) {
            super(view);
            this.adapter = adapter;

            nameView = (TextView) view.findViewById(R.id.name);
            locationView = (TextView) view.findViewById(R.id.location);
            addressView = (TextView) view.findViewById(R.id.address);

            cardView = (CardView) view.findViewById(R.id.card_view);
            // The whole card is the tap target, so a tap anywhere on the row reaches onClick.
            cardView.setOnClickListener(this);
        }

        public void setAddress(String address) {
            addressView.setText(address);
        }

        public void setLocation(String location) {
            locationView.setText(location);
        }

        public void setName(String name) {
            nameView.setText(name);
        }

        @Override
        public void onClick(View v) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            // The number comes from items at this holder's current layout position.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+items.get(getLayoutPosition()).getPhone()));
            // resolveActivity returns null when no installed app handles the intent. In that case
            // the tap does nothing, where calling startActivity would throw
            // ActivityNotFoundException.
            if (intent.resolveActivity(getActivity(adapter).getPackageManager()) != null) {
                getActivity(adapter).startActivity(intent);
            }
        }

    }

    @Override
    public void onBindViewHolder(BdcsViewHolder holder, int position) {
        holder.setName(items.get(position).getName());
        holder.setLocation(items.get(position).getLocation());
        holder.setAddress(items.get(position).getAddress());
    }

    @Override
    public BdcsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BdcsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bdcs_item,
                parent, false), this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A static accessor, so the static nested holder class can reach the adapter's private
     * activity field.
     */
    private static BDCsListActivity getActivity(BdcsAdapter adapter) {
        return adapter.activity;
    }
}

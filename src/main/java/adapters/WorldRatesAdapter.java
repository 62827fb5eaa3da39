/*
 * Shows a fixed four-row list of currency rates whose data lives in static arrays and a rates list
 * on CryptoCurrencyActivity. onBindViewHolder reads icons, symbols and names at the row position.
 * Once rates has entries, it also reads that row's rate with "= US$" in front. getItemCount
 * returns 4 whatever the sizes of those arrays, so each one needs at least four entries or binding
 * throws.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldeno.abokiforex.R;
import com.zaldeno.abokiforex.activities.CryptoCurrencyActivity;

public class WorldRatesAdapter extends RecyclerView.Adapter<WorldRatesAdapter
        .WorldRateViewHolder> {

    static class WorldRateViewHolder extends RecyclerView.ViewHolder {

        private WorldRatesAdapter adapter;
        private TextView nameView;
        private TextView longNameView;
        private TextView valueView;
        private ImageView flagView;

        public WorldRateViewHolder(View view, WorldRatesAdapter adapter) {
            super(view);
            this.adapter = adapter;

            nameView = (TextView) view.findViewById(R.id.name);
            longNameView = (TextView) view.findViewById(R.id.long_name);
            valueView = (TextView) view.findViewById(R.id.value);
            flagView = (ImageView) view.findViewById(R.id.flag);
        }

        public void setFlag(int id) {
            flagView.setImageResource(id);
        }

        public void setLongName(String name) {
            longNameView.setText(name);
        }

        public void setName(String name) {
            nameView.setText(name);
        }

        public void setValue(String value) {
            valueView.setText(value);
        }
    }

    @Override
    public void onBindViewHolder(WorldRateViewHolder holder, int position) {
        holder.setFlag(CryptoCurrencyActivity.icons[position]);
        // While rates is empty the value view is not set, so it keeps its layout text or what a
        // recycled holder last showed. Once filled, a rate of 0.5 shows as "= US$0.5".
        if (!CryptoCurrencyActivity.rates.isEmpty())
            holder.setValue("= US$" + CryptoCurrencyActivity.rates.get(position));
        holder.setName(CryptoCurrencyActivity.symbols[position]);
        holder.setLongName(CryptoCurrencyActivity.names[position]);
    }

    @Override
    public WorldRateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WorldRateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .world_item, parent, false), this);
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at four and is not taken from the arrays' lengths.
        return 4;
    }

}

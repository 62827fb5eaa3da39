/*
 * Backs a BaseAdapter list of currencies that a text query can narrow, and highlights selected
 * rows. The constructor zips the parallel icons, symbols and names lists into CurrencyItem objects
 * in items, and visibleCurrencies starts as that same list. getCount, getItem and getView all read
 * visibleCurrencies. CurrencyFilter matches the query against symbol and name, then publishResults
 * swaps visibleCurrencies and notifies the view. Highlighting uses selectedPositions, which index
 * the full list.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldeno.abokiforex.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import models.CurrencyItem;

public class CurrencyListAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    private int layoutResId;
    private List<Integer> selectedPositions;
    private List<CurrencyItem> items = new ArrayList<>();
    /**
     * Static, so it is shared by every CurrencyListAdapter instance. Whichever constructor call or
     * published filter result ran last decides what all of them show.
     */
    static List<CurrencyItem> visibleCurrencies;
    private  CurrencyFilter filter;

    public CurrencyListAdapter(Context context, int layoutResId, List<Integer> icons, List<String>
            symbols, List<String> names, List<Integer> selectedPositions) {
        inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
        this.selectedPositions = selectedPositions;

        // The loop runs over symbols.size(), so names and icons need at least as many entries in
        // the same order. A shorter list throws IndexOutOfBoundsException.
        for (int i=0; i< symbols.size(); i++) {
            items.add(new CurrencyItem(symbols.get(i), names.get(i), icons.get(i)));
        }

        visibleCurrencies = items;
    }

    @Override
    public CurrencyItem getItem(int position) {
        return visibleCurrencies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change with filtering. A currency at full-list
        // position 5 gets id 0 once it is the only match.
        return position;
    }

    @Override
    public int getCount() {
        return visibleCurrencies.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first use, then the same filter is reused for every later query.
        if (filter == null){
            filter = new CurrencyFilter();
        }
        return filter;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View v = convertView;
            // Reuses the recycled row when one is passed in; only a null convertView inflates
            // layoutResId.
            if (v == null) {
                v = inflater.inflate(layoutResId, parent, false);
            }

                ImageView flag = (ImageView) v.findViewById(R.id.flag);
                TextView name = (TextView) v.findViewById(R.id.name);
                TextView longName = (TextView) v.findViewById(R.id.long_name);

                // The null checks let one method serve row layouts that omit the flag, symbol or
                // long-name view.
                if (flag != null) {
                    flag.setImageResource(getItem(position).getIcon());
                }
                if (name != null) {
                    name.setText(getItem(position).getSymbol());
                }
                if (longName != null) {
                    longName.setText(getItem(position).getName());
                }
        // selectedPositions refer to positions in the full list, so highlighting is applied only
        // when nothing is filtered out; filtered rows are shown unhighlighted.
        if (visibleCurrencies.size() == items.size()) {
            if (selectedPositions.contains(position)) {
                v.setBackgroundResource(android.R.color.holo_blue_dark);
            } else {
                // A recycled row may still carry the highlight from another position, so
                // unselected rows must clear it explicitly.
                v.setBackgroundResource(0);
            }
        } else {
            v.setBackgroundResource(0);
        }

        return v;
    }

    private class CurrencyFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint yields the full list. Otherwise the match is a
            // case-insensitive substring test, so "dol" matches an item named "US Dollar".
            if (constraint != null && constraint.length() > 0) {
                ArrayList<CurrencyItem> items = new ArrayList<>();
                // The LinkedHashSet keeps an item once even when both its symbol and its name
                // match, and it preserves the original order.
                LinkedHashSet<CurrencyItem> set = new LinkedHashSet<>();
                for (final CurrencyItem item : getItems()) {
                    if (item.getSymbol().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        set.add(item);
                    }
                    if (item.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        set.add(item);
                    }
                }
                items.addAll(set);
                results.count = set.size();
                results.values = items;
            } else {
                results.count = getItems().size();
                results.values = getItems();
            }

            return results;

        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(final CharSequence constraint, final FilterResults results) {
            // An empty query publishes items itself. The sizes then match again in getView, so
            // highlighting comes back.
            visibleCurrencies = (List<CurrencyItem>) results.values;
            notifyDataSetChanged();
        }
    }

    private List<CurrencyItem> getItems() {
        return items;
    }
}

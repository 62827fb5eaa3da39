/*
 * Shows news items in a RecyclerView, splitting each title into a headline and a source and adding
 * a relative publish time, with text filtering. items is the list being shown and allItems the
 * unfiltered list. Both start as the constructor's list; the filter rebuilds from allItems and
 * swaps items in publishResults. A tap opens ShowWeb with the item's content, title and link, and
 * a long press shares the title and link through a chooser. The fragment supplies the activity or
 * context for intents, and the root view whose empty_view is toggled after filtering.
 */
package adapters;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldeno.abokiforex.R;
import com.zaldeno.abokiforex.activities.ShowWeb;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import models.NewsItem;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> implements Filterable {

    /**
     * These are the rows shown now. The filter replaces the whole reference; this class never adds
     * to or removes from the list.
     */
    private List<NewsItem> items;
    /**
     * The source for every filter pass, so clearing the query restores the full list.
     */
    private List<NewsItem> allItems;
    private final Fragment fragment;

    public NewsAdapter(Fragment fragment, List<NewsItem> items) {
        this.fragment = fragment;
        this.items = items;
        // Both fields point at the same list object until a non-empty query's result is published.
        this.allItems = items;
    }

    public NewsItem getItem(int i) {
        return items.get(i);
    }

    static class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        private NewsAdapter adapter;
        private CardView cardView;
        private TextView titleView;
        private TextView sourceView;
        private TextView timeView;

        public NewsViewHolder(View view, NewsAdapter adapter) {
            super(view);
            this.adapter = adapter;
            cardView = (CardView) view.findViewById(R.id.card_view);
            cardView.setOnClickListener(this);
            cardView.setOnLongClickListener(this);

            titleView = (TextView) view.findViewById(R.id.txtFeedTitle);
            sourceView = (TextView) view.findViewById(R.id.txtSource);
            timeView = (TextView) view.findViewById(R.id.txtTime);
        }

        public void setSource(String source) {
            sourceView.setText(source);
        }

        public void setTime(String time) {
            timeView.setText(time);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        @Override
        public void onClick(View v) {
            // Looks the item up by layout position in the list shown now, which may be filtered.
            NewsItem feedItem = adapter.getItem(getLayoutPosition());
            Intent intent = new Intent(getFragment(adapter).requireActivity(),
                    ShowWeb.class);
            intent.putExtra("content", feedItem.getContent());
            intent.putExtra("title", feedItem.getTitle());
            intent.putExtra("link", feedItem.getLink());
            getFragment(adapter).requireActivity().startActivity(intent);
        }

        @Override
        public boolean onLongClick(View v) {
            NewsItem item = adapter.getItem(getLayoutPosition());
            Intent sendInt = new Intent(Intent.ACTION_SEND);
            sendInt.setType("text/plain");

            // A null link falls back to a fixed address after the title. Any exception while
            // building or launching the chooser is swallowed, and the long press still reports
            // itself handled by returning true.
            try {
                if (item.getLink() == null)
                    sendInt.putExtra(Intent.EXTRA_TEXT, item.getTitle()
                            + "\n" + "https://ratewatch.example");
                else
                    sendInt.putExtra(Intent.EXTRA_TEXT, item.getTitle()
                            + "\n" + item.getLink());
                getFragment(adapter).requireContext().startActivity(Intent.createChooser(sendInt, "Share Using"));
            } catch (Exception e) {
            }

            return true;
        }
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        // Any exception while binding is swallowed, so the holder keeps whatever fields were set
        // before the failure.
        try {
            NewsItem feedItem = items.get(position);
            // A null title becomes an empty string. Every Unicode dash (\p{Pd}, such as an en
            // dash) becomes a hyphen, so "Rates rise – Daily Post" can be split on " - ".
            String dash = StringUtils.defaultString(feedItem.getTitle()).replaceAll("\\p{Pd}", "-");
            String[] temp = new String[2];
            // Splits on the last " - ": "Rates rise - Daily Post" gives the title "Rates rise" and
            // the source "Daily Post". With no separator, the whole text is the title and the
            // source part is empty, which selects the fixed source label below.
            temp[0] = StringUtils.substringBeforeLast(dash, " - ");
            temp[1] = StringUtils.substringAfterLast(dash, " - ");

            // get source
            if (temp[1].isEmpty())
                holder.setSource("RATEWATCH");
            else
                holder.setSource(temp[1].trim());

            // Title always before last -
            holder.setTitle(temp[0].trim());

            // relative time of the item
            long datetime = Calendar.getInstance()
                    .getTimeInMillis();
            // 0L sets no minimum resolution, so spans shorter than a minute can be reported in
            // seconds.
            CharSequence ago = DateUtils.getRelativeTimeSpanString(feedItem.getTimestamp(), datetime, 0L);
            holder.setTime(ago.toString());
        } catch (Exception e) {
        }
    }
    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item3,
                parent, false), this);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(final CharSequence constraint) {
                String query = constraint.toString();
                // Runs on the filter's thread: items is replaced only in publishResults, on the
                // main thread.
                List<NewsItem> filtered;

                // An empty query returns the allItems list object itself, not a copy.
                if (query.isEmpty()) {
                    filtered = getAllItems();
                } else {
                    final List<NewsItem> list = new ArrayList<>();
                    for (final NewsItem item : getAllItems()) {
                        // A case-insensitive substring match on title or content.
                        // containsIgnoreCase returns false for a null field, so an item with a
                        // null title can still match on its content.
                        if (StringUtils.containsIgnoreCase(item.getTitle(), query) || StringUtils.containsIgnoreCase(item.getContent(), query)) {
                            list.add(item);
                        }
                    }
                    filtered = list;
                }

                final FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(final CharSequence constraint, final FilterResults results) {
                items = (ArrayList<NewsItem>) results.values;
                // Shows the fragment's empty_view when nothing matches and makes it INVISIBLE
                // otherwise, which keeps its layout space. The fragment must have a view by now,
                // since getView() is dereferenced.
                if (getItems().size() == 0) {
                    getFragment(NewsAdapter.this).getView().findViewById(R.id.empty_view)
                            .setVisibility(View.VISIBLE);
                } else {
                    getFragment(NewsAdapter.this).getView().findViewById(R.id.empty_view)
                            .setVisibility(View.INVISIBLE);
                }
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private List<NewsItem> getAllItems() {
        return allItems;
    }

    private List<NewsItem> getItems() {
        return items;
    }

    /**
     * A static accessor, so the static nested holder and the anonymous filter can reach the
     * private fragment field.
     */
    private static Fragment getFragment(NewsAdapter adapter) {
        return adapter.fragment;
    }
}

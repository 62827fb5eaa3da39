/*
 * Lists forex news items with pull-to-refresh and a search box in the options menu that filters
 * the list as the user types. onCreateView inflates the layout, sets up the list and spinner, and
 * enables the options menu so that onCreateOptionsMenu is called. onViewCreated binds to the
 * activity-scoped view model: a refreshing flag drives the spinner, a swipe calls refreshList, and
 * each news list replaces the adapter. The search listener filters whatever adapter is current, so
 * it depends on at least one news list having arrived.
 */
package app.rates;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.jetbrains.annotations.NotNull;

import adapters.NewsAdapter;
import app.ui.CurrencyViewModel;
import com.zaldeno.abokiforex.R;

import java.util.ArrayList;

public class ForexNewsFragment extends Fragment {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CurrencyViewModel viewModel;

    /**
     * This stays null until showNews first runs, and each later news list replaces it with a new
     * instance.
     */
    private NewsAdapter adapter;

    public ForexNewsFragment() {

    }

    private void showRefreshing(Boolean loading) {
        refreshLayout.setRefreshing(loading);
    }

    private void refreshData() {
        // News has its own refresh path, separate from the refreshRate call that the rate
        // fragments use.
        viewModel.refreshList();
    }

    /**
     * The list is a raw ArrayList and is handed to the adapter unchanged; its element type is
     * decided by NewsAdapter.
     */
    private void showNews(ArrayList newsItems) {
        adapter = new NewsAdapter(this, newsItems);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Submitting and typing both run the same filter, so results update on every keystroke as well
     * as on submit; returning true marks the event as handled.
     */
    private void setupSearch(SearchView itemSearch) {
        itemSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Filter.filter runs asynchronously and publishes its results back to the adapter.
                adapter.getFilter().filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(CurrencyViewModel.class);
        // The spinner here follows getRefreshingLiveData, not the loading flag that the rate
        // screens observe.
        viewModel.getRefreshingLiveData().observe(getViewLifecycleOwner(), this::showRefreshing);
        refreshLayout.setOnRefreshListener(this::refreshData);
        viewModel.getNewsLiveData().observe(getViewLifecycleOwner(), this::showNews);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);

        // If the menu item has no SearchView action view, or configuring it throws, the exception
        // is swallowed and the menu shows without search filtering.
        try {
            SearchView itemSearch = (SearchView) menu.findItem(R.id.search).getActionView();
            itemSearch.setQueryHint("Search News...");
            setupSearch(itemSearch);

        } catch (Exception ex) {
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull @org.jetbrains.annotations.NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forex_news, container, false);
        recyclerView = view.findViewById(R.id.fn_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity().getBaseContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Without this call the fragment would never receive onCreateOptionsMenu, and the search
        // item would not appear.
        setHasOptionsMenu(true);
        return view;
    }
}

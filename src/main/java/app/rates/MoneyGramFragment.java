/*
 * Shows the shared list of rate strings for this screen, with pull-to-refresh and an "Updated:"
 * timestamp taken from preferences. onCreateView inflates the layout and caches the views and
 * preferences. Observers are attached later, in onActivityCreated, which runs after onCreateView,
 * so the view fields and the view lifecycle owner are ready by then. A swipe calls refreshRate on
 * the activity-scoped view model, its loading flag toggles the spinner, and each new list replaces
 * the adapter and refreshes the timestamp.
 */
package app.rates;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapters.CurrencyAdapter;
import app.ui.CurrencyViewModel;
import com.zaldeno.abokiforex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MoneyGramFragment extends Fragment {

    private TextView dateText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CurrencyViewModel viewModel;
    private CurrencyAdapter adapter;
    private SharedPreferences prefs;
    /**
     * Abbreviated month, day, year and 12-hour time with AM/PM, formatted in the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.getDefault());


    public MoneyGramFragment() {

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The activity-scoped provider returns the same CurrencyViewModel that the other rate
        // fragments use, so data and loading state are shared.
        viewModel = new ViewModelProvider(requireActivity()).get(CurrencyViewModel.class);
        viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                refreshLayout.setRefreshing(loading);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewModel.refreshRate();
            }
        });

        viewModel.getValuesLiveData().observe(getViewLifecycleOwner(), new Observer<ArrayList<String>>() {
            @Override
            public void onChanged(ArrayList<String> values) {
                // Inside the anonymous observer, MoneyGramFragment.this names the fragment; a bare
                // this would refer to the Observer.
                adapter = new CurrencyAdapter(MoneyGramFragment.this, values, null);
                recyclerView.setAdapter(adapter);
                // The time comes from the shared "rate" key and defaults to 0, the epoch start,
                // when that key is absent.
                dateText.setText("Updated:" + dateFormat.format(new Date(prefs.getLong("rate", 0))));


            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.moneygram, container, false);
        recyclerView = view.findViewById(R.id.mg_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity().getBaseContext());
        dateText = view.findViewById(R.id.date);
        prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        return view;
    }
}

/*
 * Shows the shared list of rate strings for this screen, with pull-to-refresh and an "Updated:"
 * timestamp from preferences. onCreateView inflates the layout and caches the list, spinner, date
 * label and preferences; onViewCreated uses them to attach observers to the activity-scoped view
 * model. The loading flag toggles the spinner, a swipe calls refreshRate, and each new list
 * replaces the adapter and re-reads the timestamp.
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

public class WesternUnionFragment extends Fragment {

    private TextView dateText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CurrencyViewModel viewModel;

    private CurrencyAdapter adapter;
    /**
     * Abbreviated month, day, year and 12-hour clock with AM/PM, using the default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.getDefault());
    private SharedPreferences prefs;

    public WesternUnionFragment() {

    }


    private void refreshData() {
        viewModel.refreshRate();
    }

    /**
     * A fresh adapter is made per list, with the string list in the second argument and null in
     * the CbnRateList slot.
     */
    private void showRates(ArrayList<String> values) {
        adapter = new CurrencyAdapter(this, values, null);
        recyclerView.setAdapter(adapter);
        // The time is read from the shared "rate" key, so every rate screen shows the same time; a
        // missing key gives 0, the epoch start.
        dateText.setText("Updated:" + dateFormat.format(new Date(prefs.getLong("rate", 0))));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Because the provider is keyed on the activity, this is the same instance the sibling
        // rate fragments observe.
        viewModel = new ViewModelProvider(requireActivity()).get(CurrencyViewModel.class);
        viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                refreshLayout.setRefreshing(loading);
            }
        });
        refreshLayout.setOnRefreshListener(this::refreshData);
        viewModel.getValuesLiveData().observe(getViewLifecycleOwner(), this::showRates);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.western_union, container, false);
        recyclerView = view.findViewById(R.id.wu_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity().getBaseContext());
        dateText = view.findViewById(R.id.date);
        prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        return view;
    }


}

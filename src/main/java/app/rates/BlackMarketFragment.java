/*
 * Shows the shared list of rate strings in a scrolling list, with a pull-to-refresh spinner and an
 * "Updated:" timestamp line. onCreateView inflates the layout and caches the list, spinner, date
 * label and default preferences; onViewCreated runs afterwards and relies on those fields to
 * attach its observers. Each new list from the view model replaces the adapter and re-reads the
 * timestamp from the "rate" preference. A swipe asks the view model for fresh rates, and its
 * loading flag starts and stops the spinner.
 */
package app.rates;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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

public class BlackMarketFragment extends Fragment {

    private TextView dateText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CurrencyViewModel viewModel;

    private CurrencyAdapter adapter;
    private SharedPreferences prefs;
    /**
     * Month abbreviation, two-digit day, year, then 12-hour time with an AM/PM marker, all in the
     * device's default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.getDefault());


    public BlackMarketFragment() {

    }



    private void showRefreshing(Boolean loading){
        refreshLayout.setRefreshing(loading);
    }

    private void refreshData(){
        viewModel.refreshRate();
    }

    /**
     * A new adapter is built for every emitted list; the string list goes in the second slot and
     * the third slot, which CbnFragment fills with a CbnRateList, stays null.
     */
    private void showRates(ArrayList<String> values){

        adapter = new CurrencyAdapter(this, values, null);
        recyclerView.setAdapter(adapter);
        // A missing "rate" key falls back to 0, which formats as the start of the epoch in the
        // local time zone.
        dateText.setText("Updated:" + dateFormat.format(new Date(prefs.getLong("rate", 0))));

    }

    @Override
    public void onViewCreated(@NonNull @org.jetbrains.annotations.NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The provider is scoped to the activity, so every fragment in it that asks for
        // CurrencyViewModel gets the same instance and sees the same LiveData.
        viewModel = new ViewModelProvider(requireActivity()).get(CurrencyViewModel.class);
        // The view lifecycle owner drops these observers when the view is destroyed, so a
        // recreated view does not pile up duplicate observers.
        viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), this::showRefreshing);
        refreshLayout.setOnRefreshListener(this::refreshData);
        viewModel.getValuesLiveData().observe(getViewLifecycleOwner(), this::showRates);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull @org.jetbrains.annotations.NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.blackmarket, container, false);
        recyclerView = view.findViewById(R.id.bm_recycler);

        // The layout manager's default vertical orientation gives a single-column list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity().getBaseContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        refreshLayout  = view.findViewById(R.id.swipeRefreshLayout);
        dateText = view.findViewById(R.id.date);
        prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity());

        return view;
    }
}

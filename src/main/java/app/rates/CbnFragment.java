/*
 * Displays the central bank rate list, held as a CbnRateList, with pull-to-refresh and an
 * "Updated:" timestamp. onCreateView must run first, because it caches the views and default
 * preferences that onViewCreated's observers use. The activity-scoped view model feeds two streams
 * here: a loading flag that drives the spinner, and a CbnRateList that rebuilds the adapter each
 * time it changes. A swipe calls the same refreshRate used by the string-list rate fragments, so
 * one refresh updates all of them.
 */
package app.rates;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapters.CurrencyAdapter;
import app.ui.CurrencyViewModel;
import com.zaldeno.abokiforex.R;
import models.CbnRateList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CbnFragment extends Fragment {

    private TextView dateText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CurrencyViewModel viewModel;

    private CurrencyAdapter adapter;
    /**
     * Formats dates as abbreviated month, day, year and 12-hour time with AM/PM, in the default
     * locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.getDefault());
    private SharedPreferences prefs;

    public CbnFragment() {

    }

    private void showRefreshing(Boolean loading){
        refreshLayout.setRefreshing(loading);
    }

    private void refreshData(){
        viewModel.refreshRate();
    }

    private void showCbnRates(CbnRateList values){
        // The string-list argument is null here and the CbnRateList fills the third slot, the
        // reverse of what the string-list fragments pass.
        adapter = new CurrencyAdapter(this, null, values);
        recyclerView.setAdapter(adapter);
        // This reads the same "rate" key as the other rate screens, so all of them show one shared
        // time; an absent key yields 0, the epoch start.
        long lastDate = prefs.getLong("rate", 0);
        dateText.setText("Updated:" + dateFormat.format(new Date(lastDate)));

    }

    @Override
    public void onViewCreated(@NonNull @org.jetbrains.annotations.NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Because the provider is keyed on the activity, this instance is shared with the sibling
        // rate and news fragments.
        viewModel = new ViewModelProvider(requireActivity()).get(CurrencyViewModel.class);
        viewModel.getLoadingLiveData().observe(getViewLifecycleOwner(), this::showRefreshing);
        refreshLayout.setOnRefreshListener(this::refreshData);
        // This screen follows the CBN item stream rather than the string values stream that the
        // other rate fragments observe.
        viewModel.getCbnItemLiveData().observe(getViewLifecycleOwner(), this::showCbnRates);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull @org.jetbrains.annotations.NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cbn, container, false);
        recyclerView = view.findViewById(R.id.cbn_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity().getBaseContext());
        dateText = view.findViewById(R.id.date);
        prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        refreshLayout  = view.findViewById(R.id.swipeRefreshLayout);
        return view;
    }


}

/*
 * Lets the user pick currencies from a list built from the bundled worldcurrencies.json asset, and
 * hands the choice back to the calling activity as its result. onCreate loads codes, names and
 * flag icons into parallel lists and passes them, with the selection list, to the adapter. The
 * mode field decides what a tap does. A single tap returns one position, a long press starts a
 * multi-selection that the select button returns, and a search query makes a tap return the item's
 * symbol. The selection is kept across recreation through the saved instance state.
 */
package com.zaldeno.abokiforex.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import adapters.CurrencyListAdapter;

import com.zaldeno.abokiforex.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;


public class ChoiceDialog extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private MenuItem searchMenuItem;
    private SearchView searchView;
    private ListView listView;
    private Button cancelButton, clearButton, selectButton;
    private CurrencyListAdapter adapter;
    private List<String> currencyCodes, currencyNames;
    private List<Integer> flagIds;
    /**
     * Positions chosen so far. The same list object is handed to the adapter, so each change is
     * followed by notifyDataSetChanged. It is cast to ArrayList for the intent extras, which works
     * because onCreate creates it as one.
     */
    private List<Integer> selectedPositions;
    // 0: pick a single currency, 1: multi-selection, 2: pick from search results
    private int mode = 0;


    private void setupSearch(final SearchView searchView) {

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling; the
                // filtering has already been done as the text changed.
                return false;

            }

            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke. Any non-empty text makes taps return a symbol, and
                // emptying the text goes back to the single pick.
                adapter.getFilter().filter(newText);
                if (newText != null && !newText.isEmpty()){

                    mode = 2;
                }
                else {
                    mode = 0;

                }

                return true;
            }
        });

    }


    public void loadCurrencies() throws JSONException {
        String currencyCode, currencyname;
        String json;
        json = readCurrencyJson();

        // The asset is one object mapping each currency code to its name. All three lists are
        // filled in key order, so index i in each describes the same currency.
        JSONObject currencies = new JSONObject(json);
        Iterator<?> keys = currencies.keys();

        currencyCodes = new ArrayList<>();
        currencyNames = new ArrayList<>();
        flagIds = new ArrayList<>();

        while(keys.hasNext() ) {
            currencyCode = (String)keys.next(); //key
            currencyCodes.add(currencyCode);
            // If a value is not a string, this cast throws ClassCastException, which nothing here
            // catches.
            currencyname = (String) currencies.get(currencyCode);
            currencyNames.add(currencyname);

            // Flags are drawables named by the lowercased code, so "USD" looks up "usd";
            // getIdentifier returns 0 when no such drawable exists.
            int id = getResources().getIdentifier(currencyCode.toLowerCase(), "drawable", getPackageName());
            // fall back to a default icon when no flag drawable exists
            flagIds.add(id == 0 ? R.drawable.try1 : id);
        }


    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){


            // Empties the selection and leaves multi-selection, so the next tap returns a single
            // pick again.
            case R.id.clear:
                if(clearButton != null) clearButton.setEnabled(false);
                if(selectButton != null) selectButton.setEnabled(false);
                mode = 0;
                selectedPositions.clear();
                adapter.notifyDataSetChanged();
                break;

            case R.id.cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.select:
                Intent intent = new Intent();
                // Returns every position picked in multi-selection under the "choice" key.
                intent.putIntegerArrayListExtra("choice", (ArrayList<Integer>) selectedPositions);
                setResult(RESULT_OK, intent);
                finish();
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.choose);

        listView = (ListView) findViewById(R.id.list);
        cancelButton = (Button) findViewById(R.id.cancel);
        clearButton = (Button) findViewById(R.id.clear);
        selectButton = (Button) findViewById(R.id.select);

        //use findViewById because onClick is more than one item; use setOnClickListener


        if(listView!= null) {
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
        }

        if(cancelButton!= null) cancelButton.setOnClickListener(this);
        if(clearButton != null) clearButton.setOnClickListener(this);
        if(selectButton != null) selectButton.setOnClickListener(this);


        // Created before the adapter is built, because both the adapter and onRestoreInstanceState
        // work on this list.
        selectedPositions = new ArrayList<Integer>();
        // Replaced by the list loadCurrencies builds once the JSON parses.
        flagIds = new ArrayList<Integer>();


        try {
            loadCurrencies();
        } catch (JSONException e) {
            // If parsing fails before the lists are created, the code and name lists are still
            // null when they reach the adapter.
            e.printStackTrace();
        }
        adapter = new CurrencyListAdapter(ChoiceDialog.this,
                R.layout.choice,
                flagIds,
                currencyCodes,
                currencyNames,
                selectedPositions);
        if(null != listView) listView.setAdapter(adapter);



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dialog, menu);
        searchMenuItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
         searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setQueryHint("Search Currency...");
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);

        setupSearch(searchView);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(searchView.isShown()){

MenuItemCompat.collapseActionView(searchMenuItem);
            searchView.setQuery("",false);

        }

        // Mode 0 adds the tapped position to the selection and returns it at once. With nothing
        // selected, tapping the third row returns [2].
        switch(mode){

            case 1:
                if(selectedPositions.contains(position)){
                    // Removes by the index from indexOf, because remove(position) with an int
                    // would remove the element at that index rather than the value.
                    selectedPositions.remove(selectedPositions.indexOf(position));
                }else{
                    selectedPositions.add(position);
                }

                // Deselecting the last item ends multi-selection and disables both buttons.
                if(selectedPositions.isEmpty()){
                    if(clearButton != null) clearButton.setEnabled(false);
                    if(selectButton != null) selectButton.setEnabled(false);
                    mode = 0;
                }

                adapter.notifyDataSetChanged();
                break;
            case 2:
                Intent intent = new Intent();
                // Returns the symbol of the adapter item at the tapped row, under a different key
                // from the position-based results.
                intent.putExtra("worldrate2", adapter.getItem(position).getSymbol());
                setResult(RESULT_OK, intent);
                finish();
                return;

            case 0:
                selectedPositions.add(position);
                Intent intent2 = new Intent();
                intent2.putIntegerArrayListExtra("choice", (ArrayList<Integer>) selectedPositions);
                setResult(RESULT_OK, intent2);
                finish();

                break;

        }


    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if(clearButton != null) clearButton.setEnabled(true);
        if(selectButton != null) selectButton.setEnabled(true);

        mode = 1;

        // A long press always starts a fresh selection holding only the pressed row.
        selectedPositions.clear();
        selectedPositions.add(position);
        adapter.notifyDataSetChanged();

        // Returning true consumes the long press, so it is not also delivered as a normal item
        // click.
        return true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so the list and adapter already exist. Saved positions are
        // appended, and the buttons and mode then follow whether anything is selected.
        List<Integer> selects = savedInstanceState.getIntegerArrayList("save_select");

        if(null != selects){
            for(int pos : selects){
                selectedPositions.add(pos);
            }
        }

        if(selectedPositions.isEmpty()){
            if(clearButton != null) clearButton.setEnabled(false);
            if(selectButton != null) selectButton.setEnabled(false);
            mode = 0;
        }else{
            if(clearButton != null) clearButton.setEnabled(true);
            if(selectButton != null) selectButton.setEnabled(true);
            mode = 1;
        }

        adapter.notifyDataSetChanged();




        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the same key that onRestoreInstanceState reads.
        outState.putIntegerArrayList("save_select", (ArrayList<Integer>) selectedPositions);
    }


    public String readCurrencyJson(){
        String json = null;
        try {
            InputStream is = getAssets().open("worldcurrencies.json");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte [] buffer = new byte[4096];
            // Copies the asset in 4096-byte chunks until read returns -1, then decodes the bytes
            // as UTF-8; an IOException makes the method return null.
            for (int n; (n = is.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            is.close();
            json = new String(bytes.toByteArray(), "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}

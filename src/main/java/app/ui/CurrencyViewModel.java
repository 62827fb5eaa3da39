/*
 * Holds the currency screen's observable state (a rate list, 31 field values, news items, and
 * loading and refreshing flags), each in LiveData created lazily on first get or set. Construction
 * starts two background fetches from a rates backend and then restores the last saved state from
 * default SharedPreferences. Each fetch runs on its own single-thread executor and posts results
 * through a main-looper Handler, where callbacks update LiveData, persist the new data with Gson
 * into preferences, and clear their flag. Connectivity is checked before each fetch; without it
 * only a toast is shown.
 */
package app.ui;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.items.ItemApi;
import app.items2.RemoteItem;
import app.rates.ExchangeRate;
import app.rates2.ExchangeRates;
import app.rates2.FieldValues;

import models.CbnRateList;
import models.NewsItem;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CurrencyViewModel extends AndroidViewModel {

    /**
     * Field values in fixed order: index i holds value(i+1), 31 entries whenever filled by a fetch
     * or a restore.
     */
    private MutableLiveData<ArrayList<String>> values;
    private MutableLiveData<CbnRateList> cbnItem;
    private MutableLiveData<Boolean> loading;
    private MutableLiveData<Boolean> refreshing;
    private MutableLiveData<ArrayList<NewsItem>> news;
    private final Gson gson = new Gson();
    private final SharedPreferences prefs;
    /**
     * One editor shared by every save path; puts from different methods pile up in it until the
     * next apply or commit writes them all.
     */
    private final SharedPreferences.Editor editor;

    public CurrencyViewModel ( Application application ) {
        super( application );
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplication().getApplicationContext());
        editor = prefs.edit();
        // Restores run synchronously here, while fetch results are posted to the main looper; when
        // built on the main thread the cached values are therefore published first and fresh ones
        // replace them later.
        loadSaved();
    }

    /**
     * Each setter creates its LiveData on first use; setValue must run on the main thread, so
     * background code reaches these only through the handler.
     */
    public void setCbnItem(CbnRateList cbnItem){
        if (this.cbnItem == null) { this.cbnItem = new MutableLiveData<>();}
        this.cbnItem.setValue(cbnItem);
    }

    public void setNews(ArrayList<NewsItem> news){
        if (this.news == null){this.news = new MutableLiveData<>();}
        this.news.setValue(news);
    }

    public void setRefreshing(boolean refreshing){
        if (this.refreshing == null){this.refreshing = new MutableLiveData<>();}
        this.refreshing.setValue(refreshing);
    }

    public void setLoading(boolean loading){
        if (this.loading == null){this.loading = new MutableLiveData<>();}
        this.loading.setValue(loading);
    }

    public void setValues(ArrayList<String> values){
        if (this.values == null){this.values = new MutableLiveData<>();}
        this.values.setValue(values);
    }

    /**
     * Getters create the holder lazily too, so an observer attached before any data arrives
     * watches the same instance later setters fill.
     */
    public MutableLiveData<CbnRateList> getCbnItemLiveData(){
        if (this.cbnItem == null){this.cbnItem = new MutableLiveData<>();}
        return this.cbnItem;
    }

    public MutableLiveData<ArrayList<NewsItem>> getNewsLiveData(){
        if (this.news == null) { news = new MutableLiveData<>();}
        return this.news;
    }

    public MutableLiveData<Boolean> getRefreshingLiveData(){
        if (this.refreshing == null){refreshing = new MutableLiveData<>();}
        return this.refreshing;
    }

    public MutableLiveData<Boolean> getLoadingLiveData(){
        if (this.loading == null) {this.loading = new MutableLiveData<>();}
        return this.loading;
    }

    public MutableLiveData<ArrayList<String>> getValuesLiveData(){
        if (this.values == null){this.values = new MutableLiveData<>();}
        return this.values;
    }

    /**
     * Starts the news fetch only when a network is connected; otherwise the user gets a toast and
     * no flag changes.
     */
    public void refreshList() {
        if (isNetworkAvailable()) {
            // A new single-thread executor is made per call, and its thread ends once the fetch is
            // done. The handler brings results back to the main thread, where LiveData.setValue
            // must run.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(()-> fetchList(handler));
            // shutdown lets the one queued task finish but accepts no more; each executor serves a
            // single fetch.
            executor.shutdown();

        } else {
            Toast.makeText(getApplication().getApplicationContext(), "No Internet. Connect and Retry!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same pattern as refreshList, for the rates and the field values.
     */
    public void refreshRate() {
        if (isNetworkAvailable()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            executor.execute(()-> fetchRateAsync(handler));
            executor.shutdown();

        } else {
            Toast.makeText(getApplication().getApplicationContext(), "No Internet. Connect and Retry!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs on the executor thread. Builds an ExchangeRate client for the backend root URL, with
     * configureRequest applied to every request it makes.
     */
    private void fetchRateAsync(Handler handler) {
        // The loading flag is set through the handler because LiveData.setValue cannot run off the
        // main thread.
        handler.post(this::showLoading);
        ExchangeRate.Builder builder = new ExchangeRate.Builder(
                AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null)
                .setRootUrl("https://rates-backend.example/_ah/api/")
                .setGoogleClientRequestInitializer(CurrencyViewModel::configureRequest);

        ExchangeRate exchangeRate = builder.build();
        try {
            // Both calls block. If either throws, the loading flag is cleared and the user told.
            FieldValues fieldValues = exchangeRate.getFieldValues().execute();
            ExchangeRates rates = exchangeRate.getExchangeRates().execute();
            // The ten rates are passed positionally, so their order here must match the
            // CbnRateList constructor.
            CbnRateList cbn = new CbnRateList(rates.getUsdRate(), rates.getEurRate(), rates.getGbpRate(),
                    rates.getChfRate(),rates.getYenRate(),rates.getCfaRate(),rates.getWestAfricanRate(),
                    rates.getSarRate(),rates.getCynRate(),rates.getZarRate());

            // Both results are handed to onRateLoaded on the main thread, where they are published
            // and saved.
            handler.post(()-> onRateLoaded(cbn,fieldValues));

        } catch (IOException e) {
            e.printStackTrace();
            // The loading LiveData is passed so that onFetchFailed clears this fetch's flag and
            // not the refreshing one.
            handler.post(()-> onFetchFailed(getLoadingLiveData()));
        }
    }

    /**
     * restoreValues publishes a list every time; restoreRate and restoreList publish only when
     * their key holds saved JSON.
     */
    private void loadSaved () {
        refreshList();
        refreshRate();
        restoreValues();
        restoreRate();
        restoreList();
    }

    /**
     * Applied to each request from both clients: request content is sent without gzip compression.
     */
    private static void configureRequest(AbstractGoogleClientRequest<?> request) throws IOException {
        request.setDisableGZipContent( true );
    }

    private void showLoading(){
        setLoading( true );
    }

    /**
     * Main-thread completion of a rate fetch. The rate list is published and saved even when
     * fieldValues is null; then a toast is shown and the field values and their timestamp stay as
     * they were.
     */
    private void onRateLoaded(CbnRateList cbn,FieldValues fieldValues){
        setLoading( false );
        setCbnItem( cbn );
        // saveRate reads cbnItem back, which setCbnItem has just filled with a non-null list.
        saveRate();
        if (fieldValues == null) {
            Toast.makeText(getApplication().getApplicationContext(), "Network error, retry later!",Toast.LENGTH_SHORT).show();
            return;
        }

        // Epoch milliseconds of this fetch; like the puts below, it is written out by the apply at
        // the end.
        editor.putLong( "rate", new Date().getTime() );

        // Index k holds getValue(k+1), matching keys value1 to value31 below and the order
        // restoreValues reads them back in.
        ArrayList<String> mylist = new ArrayList<>();

        mylist.add(0,fieldValues.getValue1());
        mylist.add(1,fieldValues.getValue2());
        mylist.add(2,fieldValues.getValue3());
        mylist.add(3,fieldValues.getValue4());
        mylist.add(4,fieldValues.getValue5());
        mylist.add(5,fieldValues.getValue6());
        mylist.add(6,fieldValues.getValue7());
        mylist.add(7,fieldValues.getValue8());
        mylist.add(8,fieldValues.getValue9());
        mylist.add(9,fieldValues.getValue10());
        mylist.add(10,fieldValues.getValue11());
        mylist.add(11,fieldValues.getValue12());
        mylist.add(12,fieldValues.getValue13());
        mylist.add(13,fieldValues.getValue14());
        mylist.add(14,fieldValues.getValue15());
        mylist.add(15,fieldValues.getValue16());
        mylist.add(16,fieldValues.getValue17());
        mylist.add(17,fieldValues.getValue18());
        mylist.add(18,fieldValues.getValue19());
        mylist.add(19,fieldValues.getValue20());
        mylist.add(20,fieldValues.getValue21());
        mylist.add(21,fieldValues.getValue22());
        mylist.add(22,fieldValues.getValue23());
        mylist.add(23,fieldValues.getValue24());
        mylist.add(24,fieldValues.getValue25());
        mylist.add(25,fieldValues.getValue26());
        mylist.add(26,fieldValues.getValue27());
        mylist.add(27,fieldValues.getValue28());
        mylist.add(28,fieldValues.getValue29());
        mylist.add(29,fieldValues.getValue30());
        mylist.add(30,fieldValues.getValue31());

        // Each key valueN stores getValueN, so a restore rebuilds the same 31-entry list.
        editor.putString("value1",fieldValues.getValue1());
        editor.putString("value2",fieldValues.getValue2());
        editor.putString("value3",fieldValues.getValue3());
        editor.putString("value4",fieldValues.getValue4());
        editor.putString("value5",fieldValues.getValue5());
        editor.putString("value6",fieldValues.getValue6());
        editor.putString("value7",fieldValues.getValue7());
        editor.putString("value8",fieldValues.getValue8());
        editor.putString("value9",fieldValues.getValue9());
        editor.putString("value10",fieldValues.getValue10());
        editor.putString("value11",fieldValues.getValue11());
        editor.putString("value12",fieldValues.getValue12());
        editor.putString("value13",fieldValues.getValue13());
        editor.putString("value14",fieldValues.getValue14());
        editor.putString("value15",fieldValues.getValue15());
        editor.putString("value16",fieldValues.getValue16());
        editor.putString("value17",fieldValues.getValue17());
        editor.putString("value18",fieldValues.getValue18());
        editor.putString("value19",fieldValues.getValue19());
        editor.putString("value20",fieldValues.getValue20());
        editor.putString("value21",fieldValues.getValue21());
        editor.putString("value22",fieldValues.getValue22());
        editor.putString("value23",fieldValues.getValue23());
        editor.putString("value24",fieldValues.getValue24());
        editor.putString("value25",fieldValues.getValue25());
        editor.putString("value26",fieldValues.getValue26());
        editor.putString("value27",fieldValues.getValue27());
        editor.putString("value28",fieldValues.getValue28());
        editor.putString("value29",fieldValues.getValue29());
        editor.putString("value30",fieldValues.getValue30());
        editor.putString("value31",fieldValues.getValue31());
        editor.putBoolean("savedrates",true);
        // Commit the edits!
        editor.apply();
        // Observers get the new list once the edits are queued; apply writes to disk in the
        // background, unlike the blocking commit in saveRate.
        setValues(mylist);
    }

    /**
     * Serializes the current CbnRateList to JSON under "CBNItem" and writes synchronously with
     * commit, which also flushes any other pending puts on the shared editor.
     */
    private void saveRate(){
        CbnRateList cbn = cbnItem.getValue();
        Type type = new TypeToken<CbnRateList>(){}.getType();
        String saveItem = gson.toJson(cbn, type);
        editor.putString("CBNItem", saveItem);
        editor.commit();
    }

    private void restoreRate(){
        // An absent key yields the empty default, leaving the rate LiveData untouched.
        String json = prefs.getString("CBNItem", "");
        if (!json.equals("")) {
            Type type = new TypeToken<CbnRateList>(){}.getType();
             CbnRateList myrate = gson.fromJson(json, type);
            setCbnItem(myrate);
        }
    }

    /**
     * Stores the current news list as JSON under "MyList1" and the save time under "mydate", which
     * fetchList passes to listItems on the next fetch.
     */
    private void saveList() {
        try {
            List<NewsItem> list = news.getValue();
            Type type = new TypeToken<ArrayList<NewsItem>>(){}.getType();
            String json = gson.toJson(list, type);
            editor.putString("MyList1", json);
            editor.putLong("mydate", new Date().getTime());
            editor.commit();
        } catch (OutOfMemoryError error) {
            // Fallback after OutOfMemoryError: only items 0 to 49 are serialized; a null news
            // value here ends in a printed stack trace.
            try {
                // Too large to serialize: keep only the first 50 items
                List<NewsItem> list = news.getValue().subList(0, 50);
                Type type = new TypeToken<ArrayList<NewsItem>>(){}.getType();
                String json = gson.toJson(list, type);
                editor.putString("MyList1", json);
                editor.putLong("mydate", new Date().getTime());
                editor.commit();
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads "MyList1" back into the news LiveData; a parse or cast failure is printed and the news
     * stays as it was.
     */
    private void restoreList () {
        try {
            String json = prefs.getString("MyList1", "");
            if (!json.equals("")) {
                Type type = new TypeToken<ArrayList<NewsItem>>(){}.getType();
                ArrayList<NewsItem> mylist = gson.fromJson(json, type);
               setNews(mylist);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the 31-entry list from value1 to value31, using empty strings for keys never saved,
     * and always publishes it.
     */
    private void restoreValues() {
        ArrayList<String> mylist = new ArrayList<>();

        mylist.add(0,prefs.getString("value1",""));
        mylist.add(1,prefs.getString("value2",""));
        mylist.add(2,prefs.getString("value3",""));
        mylist.add(3,prefs.getString("value4",""));
        mylist.add(4,prefs.getString("value5",""));
        mylist.add(5,prefs.getString("value6",""));
        mylist.add(6,prefs.getString("value7",""));
        mylist.add(7,prefs.getString("value8",""));
        mylist.add(8,prefs.getString("value9",""));
        mylist.add(9,prefs.getString("value10",""));
        mylist.add(10,prefs.getString("value11",""));
        mylist.add(11,prefs.getString("value12",""));
        mylist.add(12,prefs.getString("value13",""));
        mylist.add(13,prefs.getString("value14",""));
        mylist.add(14,prefs.getString("value15",""));
        mylist.add(15,prefs.getString("value16",""));
        mylist.add(16,prefs.getString("value17",""));
        mylist.add(17,prefs.getString("value18",""));
        mylist.add(18,prefs.getString("value19",""));
        mylist.add(19,prefs.getString("value20",""));
        mylist.add(20,prefs.getString("value21",""));
        mylist.add(21,prefs.getString("value22",""));
        mylist.add(22,prefs.getString("value23",""));
        mylist.add(23,prefs.getString("value24",""));
        mylist.add(24,prefs.getString("value25",""));
        mylist.add(25,prefs.getString("value26",""));
        mylist.add(26,prefs.getString("value27",""));
        mylist.add(27,prefs.getString("value28",""));
        mylist.add(28,prefs.getString("value29",""));
        mylist.add(29,prefs.getString("value30",""));
        mylist.add(30,prefs.getString("value31",""));
        setValues( mylist );
    }


    private void fetchList(Handler handler) {
        // Refreshing is set on the main thread before the blocking call; onListFetched or
        // onFetchFailed clears it.
        handler.post(this::showRefreshing);
        // With no saved "mydate", the fetch starts from now minus 889032704 ms, roughly 10.3 days
        // back.
        Long fetchdate = prefs.getLong("mydate", (new Date().getTime() - 889032704L));
        List<RemoteItem> list1 = new ArrayList<>();
        ItemApi.Builder builder = new ItemApi.Builder(
                AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null)
                .setRootUrl("https://rates-backend.example/_ah/api/")
                .setGoogleClientRequestInitializer( CurrencyViewModel::configureRequest);

        ItemApi itemApi = builder.build();
        try {
            // Blocking call on the executor. On IOException refreshing is cleared and the user
            // told.
            List<RemoteItem> list = itemApi.listItems(fetchdate).execute().getItems();
            // onListFetched handles a null or empty item list as well as a full one.
            handler.post(()->onListFetched(list));

        } catch (IOException e) {
            e.printStackTrace();
            handler.post(()-> onFetchFailed(getRefreshingLiveData()));
        }
    }

    /**
     * Runs on the main thread via the handler, when a fetch threw: its flag is cleared.
     */
    private void onFetchFailed(MutableLiveData<Boolean> flag){
        flag.setValue( false );
        Toast.makeText(getApplication().getApplicationContext(), "Network error, retry later!",Toast.LENGTH_SHORT).show();
    }

    private void showRefreshing(){
        setRefreshing( true );
    }

    /**
     * Prepends fetched items to the current news: response item k goes to index k, so the response
     * keeps its order ahead of older items. Example: current [A, B] and fetched [x, y] give [x, y,
     * A, B].
     */
    private void onListFetched(List<RemoteItem> list){
        setRefreshing( false );
        // If news was never set a new list is used; otherwise the list held by the LiveData is
        // changed in place.
        List<NewsItem> currentList = getNewsLiveData().getValue() == null ? new ArrayList<>() : getNewsLiveData().getValue();
        // On an empty fetch nothing is published or saved; refreshing was already cleared above.
        if (list == null || list.size() == 0) {
            return;
        }
        for (int k = 0; k < list.size(); k++) {
            currentList.add(k, new NewsItem(list.get(k).getTitle(), list.get(k).getBody(), list.get(k).getDate().getValue(), list.get(k).getSource()));
        }
        // More than 501 items are cut to the first 500, so 520 becomes 500, while exactly 501 is
        // kept.
        if (currentList.size() > 501) {
            currentList = currentList.subList(0, 500);
        }
        // subList returns a view that is not an ArrayList, so after trimming the cast fails and a
        // copy is published instead.
        try {
            setNews((ArrayList<NewsItem>) currentList);
        } catch (ClassCastException e) {
            setNews(new ArrayList<>(currentList));
        }
        // saveList reads back the value just set on news.
        saveList();
    }


    /**
     * True only when an active network exists and reports itself connected; with no active network
     * it returns false.
     */
    private Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplication().getSystemService(getApplication().CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}

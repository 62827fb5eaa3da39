/*
 * Checks how the view model merges fetched news into the saved list: fetched items go first and
 * the list is trimmed to 500. The test seeds 500 saved items and a zero "mydate", serves news from
 * the Backend rule and checks two rounds.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import models.NewsItem;
import testsupport.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void fetchedNewsGoesFirstAndTheListIsCutToFiveHundredOnlyAboveFiveHundredAndOne() throws Exception {
        // Each title carries its index, so after a trim the test can tell exactly which old items
        // survived.
        List<NewsItem> saved = new ArrayList<>();
        for (int i = 0; i < 500; i++) {
            saved.add(new NewsItem("Old " + i + " - Punch", "old", 1000L + i, "https://news.example/" + i));
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("MyList1", new Gson().toJson(saved)).putLong("mydate", 0).commit();
        backend.write("listItems", "{\"items\":[{\"title\":\"New - Reuters\",\"body\":\"new\",\"date\":\"2026-12-14T10:30:00.000Z\",\"source\":\"https://news.example/new\"}]}");

        CurrencyViewModel first = new CurrencyViewModel(RuntimeEnvironment.getApplication());
        // The count of 501, the 500 saved items plus one, shows that a 501-item list is not yet
        // trimmed.
        Backend.await(() -> first.getNewsLiveData().getValue().size() == 501);
        assertEquals("New - Reuters", first.getNewsLiveData().getValue().get(0).getTitle());

        backend.write("listItems", "{\"items\":[{\"title\":\"Newer - Reuters\",\"body\":\"newer\",\"date\":\"2026-12-15T10:30:00.000Z\",\"source\":\"https://news.example/newer\"}]}");
        // mydate is set back to 0, the same start as the first round, before the second view model
        // is built.
        prefs.edit().putLong("mydate", 0).commit();
        CurrencyViewModel second = new CurrencyViewModel(RuntimeEnvironment.getApplication());
        Backend.await(() -> second.getNewsLiveData().getValue().get(0).getTitle().equals("Newer - Reuters"));
        List<NewsItem> news = second.getNewsLiveData().getValue();
        // 500 saved + 1 + 1 = 502 items, cut to 500. The two fetched items take indexes 0 and 1,
        // old items 0 to 497 fill indexes 2 to 499, and old 498 and 499 are dropped.
        assertEquals(500, news.size());
        assertEquals("New - Reuters", news.get(1).getTitle());
        assertEquals("Old 497 - Punch", news.get(499).getTitle());
    }
}

/*
 * Reads the bundled worldcurrencies.json asset as UTF-8 text and splits its top-level object into
 * two parallel public lists. Keys go to codes and their string values to names, so index i in one
 * matches index i in the other. The constructor loads once, and calling load again replaces both
 * lists.
 */
package app.ui;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyLoader {
    public List<String> names;
    public List<String> codes;

    public CurrencyLoader(Context context) throws JSONException {
        load(context);
    }

    public void load(Context context) throws JSONException {
        JSONObject jsonObject = new JSONObject(readAssetJson(context));
        Iterator<String> kiterator = jsonObject.keys();
        // Fresh lists on every load, so a reload never appends to earlier results.
        names = new ArrayList<>();
        codes = new ArrayList<>();

        while (kiterator.hasNext()) {
            String k = kiterator.next();
            codes.add(k);
            // The cast throws ClassCastException if a value in the asset is not a string.
            names.add((String) jsonObject.get(k));
        }

    }

    public String readAssetJson(Context context) {
        String json;
        try {
            InputStream jsonLoad = context.getAssets().open("worldcurrencies.json");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the stream in 4096-byte chunks until read returns -1 at end of stream.
            for (int n; (n = jsonLoad.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            jsonLoad.close();
            json = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // On a read error the stack trace is printed and null is returned instead of the text.
            return null;
        }
        return json;
    }

}

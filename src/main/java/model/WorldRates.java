/*
 * Parsed from a JSON object whose "rates" key holds a map from currency code to rate; the map is
 * null when that key is absent.
 */
package model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.Map;

/**
 * Each currency's rate against the US dollar, by currency code.
 */
public final class WorldRates extends GenericJson {
    @Key
    private Map<String, Double> rates;

    public Map<String, Double> getRates() {
        return rates;
    }

    @Override
    public WorldRates set(String fieldName, Object value) {
        return (WorldRates) super.set(fieldName, value);
    }
}

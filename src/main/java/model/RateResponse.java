/*
 * The Google HTTP client fills each field from the JSON key of the same name. Every rate and
 * change is a boxed Double that stays null when its key is absent. The date is kept as the raw
 * string, unparsed.
 */
package model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * The NAFEM rate: buy, sell, mid and max rates, their changes in percent, and the date.
 */
public final class RateResponse extends GenericJson {
    @Key
    private Double buy;

    @Key
    private Double sell;

    @Key
    private Double mid;

    @Key
    private Double max;

    @Key
    private Double buyChange;

    @Key
    private Double sellChange;

    @Key
    private String date;

    public Double getBuy() {
        return buy;
    }

    public Double getSell() {
        return sell;
    }

    public Double getMid() {
        return mid;
    }

    public Double getMax() {
        return max;
    }

    public Double getBuyChange() {
        return buyChange;
    }

    public Double getSellChange() {
        return sellChange;
    }

    public String getDate() {
        return date;
    }

    /**
     * Overridden only so that chained set calls keep the RateResponse type.
     */
    @Override
    public RateResponse set(String fieldName, Object value) {
        return (RateResponse) super.set(fieldName, value);
    }
}

package apimodel;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

import data.BdcItem;

/**
 * The BDCs that listBdcs returns.
 */
public final class GcisList extends GenericJson {
    @Key
    private List<BdcItem> items;

    public List<BdcItem> getItems() {
        return items;
    }

    @Override
    public GcisList set(String fieldName, Object value) {
        return (GcisList) super.set(fieldName, value);
    }
}

package app.items2;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * The news items that listItems returns.
 */
public final class RemoteItemCollection extends GenericJson {
    @Key
    private List<RemoteItem> items;

    public List<RemoteItem> getItems() {
        return items;
    }

    @Override
    public RemoteItemCollection set(String fieldName, Object value) {
        return (RemoteItemCollection) super.set(fieldName, value);
    }
}

package app.items2;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

/**
 * A news item from the backend.
 */
public final class RemoteItem extends GenericJson {
    @Key
    private String title;

    @Key
    private String body;

    @Key
    private DateTime date;

    @Key
    private String source;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public DateTime getDate() {
        return date;
    }

    public String getSource() {
        return source;
    }

    @Override
    public RemoteItem set(String fieldName, Object value) {
        return (RemoteItem) super.set(fieldName, value);
    }
}

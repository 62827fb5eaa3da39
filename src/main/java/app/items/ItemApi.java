package app.items;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import app.items2.RemoteItemCollection;
import backend.EndpointsBuilder;
import backend.EndpointsClient;

import java.io.IOException;

/**
 * Client of the backend's itemApi API (Cloud Endpoints).
 */
public class ItemApi extends EndpointsClient {
    public static final String DEFAULT_ROOT_URL = "https://rates-backend.example/_ah/api/";
    public static final String DEFAULT_SERVICE_PATH = "itemApi/v1/";

    ItemApi(Builder builder) {
        super(builder);
    }

    /** The news items dated after {@code since} (milliseconds since the epoch). */
    public AbstractGoogleJsonClientRequest<RemoteItemCollection> listItems(Long since) throws IOException {
        return get("listItems", RemoteItemCollection.class).set("since", since);
    }

    public static final class Builder extends EndpointsBuilder<Builder, ItemApi> {
        public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
            super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH, httpRequestInitializer);
        }

        @Override
        public ItemApi build() {
            return new ItemApi(this);
        }
    }
}

package api;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import apimodel.GcisList;

import java.io.IOException;

/**
 * Client of the backend's gcis API (Cloud Endpoints).
 */
public class Gcis extends AbstractGoogleJsonClient {
    public static final String DEFAULT_ROOT_URL = "https://api.forex-app.example/_ah/api/";
    public static final String DEFAULT_SERVICE_PATH = "gcis/v1/";

    Gcis(Builder builder) {
        super(builder);
    }

    public ListBdcs listBdcs() throws IOException {
        ListBdcs request = new ListBdcs();
        initialize(request);
        return request;
    }

    public class ListBdcs extends AbstractGoogleJsonClientRequest<GcisList> {
        ListBdcs() {
            super(Gcis.this, "GET", "listBdcs", null, GcisList.class);
        }
    }
    public static final class Builder extends AbstractGoogleJsonClient.Builder {
        public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
            super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH, httpRequestInitializer, false);
        }

        /** The system property "abokiforex.backend", where set, stands for every root URL. */
        @Override
        public Builder setRootUrl(String rootUrl) {
            return (Builder) super.setRootUrl(System.getProperty("abokiforex.backend", rootUrl));
        }

        @Override
        public Builder setGoogleClientRequestInitializer(GoogleClientRequestInitializer initializer) {
            return (Builder) super.setGoogleClientRequestInitializer(initializer);
        }

        @Override
        public Gcis build() {
            return new Gcis(this);
        }
    }
}

package api;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import apimodel.GcisList;
import backend.EndpointsBuilder;
import backend.EndpointsClient;

import java.io.IOException;

/**
 * Client of the backend's gcis API (Cloud Endpoints).
 */
public class Gcis extends EndpointsClient {
    public static final String DEFAULT_ROOT_URL = "https://api.forex-app.example/_ah/api/";
    public static final String DEFAULT_SERVICE_PATH = "gcis/v1/";

    Gcis(Builder builder) {
        super(builder);
    }

    public AbstractGoogleJsonClientRequest<GcisList> listBdcs() throws IOException {
        return get("listBdcs", GcisList.class);
    }

    public static final class Builder extends EndpointsBuilder<Builder, Gcis> {
        public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
            super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH, httpRequestInitializer);
        }

        @Override
        public Gcis build() {
            return new Gcis(this);
        }
    }
}

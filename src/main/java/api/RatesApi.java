package api;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import model.CryptoRates;
import model.WorldRates;
import backend.EndpointsBuilder;
import backend.EndpointsClient;

import java.io.IOException;

/**
 * Client of the backend's ratesApi API (Cloud Endpoints).
 */
public class RatesApi extends EndpointsClient {
    public static final String DEFAULT_ROOT_URL = "https://abokiforex.appspot.com/_ah/api/";
    public static final String DEFAULT_SERVICE_PATH = "ratesApi/v1/";

    RatesApi(Builder builder) {
        super(builder);
    }

    public AbstractGoogleJsonClientRequest<CryptoRates> cryptoRates() throws IOException {
        return get("cryptoRates", CryptoRates.class);
    }

    /** Each currency's rate against the US dollar. */
    public AbstractGoogleJsonClientRequest<WorldRates> worldRates() throws IOException {
        return get("worldRates", WorldRates.class);
    }

    public static final class Builder extends EndpointsBuilder<Builder, RatesApi> {
        public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
            super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH, httpRequestInitializer);
        }

        @Override
        public RatesApi build() {
            return new RatesApi(this);
        }
    }
}

package api;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import model.CryptoRates;
import model.WorldRates;
import backend.EndpointsBuilder;

import java.io.IOException;

/**
 * Client of the backend's ratesApi API (Cloud Endpoints).
 */
public class RatesApi extends AbstractGoogleJsonClient {
    public static final String DEFAULT_ROOT_URL = "https://abokiforex.appspot.com/_ah/api/";
    public static final String DEFAULT_SERVICE_PATH = "ratesApi/v1/";

    RatesApi(Builder builder) {
        super(builder);
    }

    public CryptoRatesRequest cryptoRates() throws IOException {
        CryptoRatesRequest request = new CryptoRatesRequest();
        initialize(request);
        return request;
    }

    public class CryptoRatesRequest extends AbstractGoogleJsonClientRequest<CryptoRates> {
        CryptoRatesRequest() {
            super(RatesApi.this, "GET", "cryptoRates", null, CryptoRates.class);
        }
    }
    /** Each currency's rate against the US dollar. */
    public WorldRatesRequest worldRates() throws IOException {
        WorldRatesRequest request = new WorldRatesRequest();
        initialize(request);
        return request;
    }

    public class WorldRatesRequest extends AbstractGoogleJsonClientRequest<WorldRates> {
        WorldRatesRequest() {
            super(RatesApi.this, "GET", "worldRates", null, WorldRates.class);
        }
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

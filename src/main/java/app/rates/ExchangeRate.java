package app.rates;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import app.rates2.ExchangeRates;
import app.rates2.FieldValues;
import backend.EndpointsBuilder;
import backend.EndpointsClient;

import java.io.IOException;

/**
 * Client of the backend's exchangeRate API (Cloud Endpoints).
 */
public class ExchangeRate extends EndpointsClient {
    public static final String DEFAULT_ROOT_URL = "https://rates-backend.example/_ah/api/";
    public static final String DEFAULT_SERVICE_PATH = "exchangeRate/v1/";

    ExchangeRate(Builder builder) {
        super(builder);
    }

    public AbstractGoogleJsonClientRequest<FieldValues> getFieldValues() throws IOException {
        return get("fieldValues", FieldValues.class);
    }

    public AbstractGoogleJsonClientRequest<ExchangeRates> getExchangeRates() throws IOException {
        return get("exchangeRates", ExchangeRates.class);
    }

    public static final class Builder extends EndpointsBuilder<Builder, ExchangeRate> {
        public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
            super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH, httpRequestInitializer);
        }

        @Override
        public ExchangeRate build() {
            return new ExchangeRate(this);
        }
    }
}

package app.rates;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import app.rates2.ExchangeRates;
import app.rates2.FieldValues;
import backend.EndpointsBuilder;

import java.io.IOException;

/**
 * Client of the backend's exchangeRate API (Cloud Endpoints).
 */
public class ExchangeRate extends AbstractGoogleJsonClient {
    public static final String DEFAULT_ROOT_URL = "https://rates-backend.example/_ah/api/";
    public static final String DEFAULT_SERVICE_PATH = "exchangeRate/v1/";

    ExchangeRate(Builder builder) {
        super(builder);
    }

    public GetFieldValues getFieldValues() throws IOException {
        GetFieldValues request = new GetFieldValues();
        initialize(request);
        return request;
    }

    public class GetFieldValues extends AbstractGoogleJsonClientRequest<FieldValues> {
        GetFieldValues() {
            super(ExchangeRate.this, "GET", "fieldValues", null, FieldValues.class);
        }
    }

    public GetExchangeRates getExchangeRates() throws IOException {
        GetExchangeRates request = new GetExchangeRates();
        initialize(request);
        return request;
    }

    public class GetExchangeRates extends AbstractGoogleJsonClientRequest<ExchangeRates> {
        GetExchangeRates() {
            super(ExchangeRate.this, "GET", "exchangeRates", null, ExchangeRates.class);
        }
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

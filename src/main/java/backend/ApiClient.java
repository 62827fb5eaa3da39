package backend;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

import model.RateResponse;

import java.io.IOException;

/**
 * Client of the backend's rates API (Cloud Endpoints).
 */
public class ApiClient extends EndpointsClient {
    public static final String DEFAULT_ROOT_URL = "https://rates.example/_ah/api/";
    public static final String DEFAULT_SERVICE_PATH = "rates/v1/";

    ApiClient(Builder builder) {
        super(builder);
    }

    public AbstractGoogleJsonClientRequest<RateResponse> getNafemRate() throws IOException {
        return get("nafemRate", RateResponse.class);
    }

    public static final class Builder extends EndpointsBuilder<Builder, ApiClient> {
        public Builder(HttpTransport transport, JsonFactory jsonFactory, HttpRequestInitializer httpRequestInitializer) {
            super(transport, jsonFactory, DEFAULT_ROOT_URL, DEFAULT_SERVICE_PATH, httpRequestInitializer);
        }

        @Override
        public ApiClient build() {
            return new ApiClient(this);
        }
    }
}

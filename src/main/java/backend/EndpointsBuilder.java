package backend;

import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;

/**
 * The builder that every backend client's Builder extends. The system property
 * "abokiforex.backend", where set, stands for every root URL.
 *
 * @param <B> the client's Builder
 * @param <C> the client
 */
public abstract class EndpointsBuilder<B extends EndpointsBuilder<B, C>, C extends AbstractGoogleJsonClient>
        extends AbstractGoogleJsonClient.Builder {

    protected EndpointsBuilder(HttpTransport transport, JsonFactory jsonFactory, String rootUrl, String servicePath,
            HttpRequestInitializer httpRequestInitializer) {
        super(transport, jsonFactory, rootUrl, servicePath, httpRequestInitializer, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public B setRootUrl(String rootUrl) {
        return (B) super.setRootUrl(System.getProperty("abokiforex.backend", rootUrl));
    }

    @SuppressWarnings("unchecked")
    @Override
    public B setGoogleClientRequestInitializer(GoogleClientRequestInitializer initializer) {
        return (B) super.setGoogleClientRequestInitializer(initializer);
    }

    @Override
    public abstract C build();
}

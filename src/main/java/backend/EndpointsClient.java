package backend;

import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClient;
import com.google.api.client.googleapis.services.json.AbstractGoogleJsonClientRequest;

import java.io.IOException;

/**
 * The base of every backend client: each of its calls is a GET of the call's name under the
 * client's service path.
 */
public abstract class EndpointsClient extends AbstractGoogleJsonClient {
    protected EndpointsClient(EndpointsBuilder<?, ?> builder) {
        super(builder);
    }

    protected <T> AbstractGoogleJsonClientRequest<T> get(String call, Class<T> responseClass) throws IOException {
        AbstractGoogleJsonClientRequest<T> request =
                new AbstractGoogleJsonClientRequest<T>(this, "GET", call, null, responseClass) {};
        initialize(request);
        return request;
    }
}

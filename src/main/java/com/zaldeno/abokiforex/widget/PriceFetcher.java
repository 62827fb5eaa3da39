package com.zaldeno.abokiforex.widget;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;

import java.io.IOException;

import app.rates.ExchangeRate;

/**
 * Fetches a widget's rate from the backend with the app's rate client. A failure is recorded in
 * the widget's config and thrown.
 */
public class PriceFetcher {
    private final WidgetConfig config;

    PriceFetcher(WidgetConfig config) {
        this.config = config;
    }

    /** The rate of the PriceSource with this name. */
    public String fetch(String source) throws IOException {
        try {
            ExchangeRate rates = new ExchangeRate.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null)
                    .setRootUrl(ExchangeRate.DEFAULT_ROOT_URL)
                    .build();
            String price;
            switch (PriceSource.valueOf(source)) {
                case PARALLEL_USD:
                    price = rates.getFieldValues().execute().getValue1();
                    break;
                case PARALLEL_GBP:
                    price = rates.getFieldValues().execute().getValue3();
                    break;
                case PARALLEL_EUR:
                    price = rates.getFieldValues().execute().getValue5();
                    break;
                default:
                    price = rates.getExchangeRates().execute().getUsdRate();
                    break;
            }
            if (price == null) {
                throw new IOException("No rate for " + source);
            }
            return price;
        } catch (IOException e) {
            config.recordError(e.getMessage());
            throw e;
        }
    }
}

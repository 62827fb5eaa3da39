package com.zaldeno.abokiforex.activities;

import java.io.IOException;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;

/**
 * Configures each API request before it is sent
 */
class RequestConfigurer implements GoogleClientRequestInitializer
{

    final CryptoCurrencyActivity activity;

    RequestConfigurer(CryptoCurrencyActivity act)
    {
        this.activity = act;
    }

    /**
     * Called for every request the client builds. Each request is sent uncompressed.
     */
    @Override
    public void initialize(AbstractGoogleClientRequest<?> request) throws IOException
    {
        request.setDisableGZipContent(true);
    }

}

package com.zaldeno.abokiforex.activities;

import java.io.IOException;

import requests.ClientRequest;
import requests.RequestInitializer;

/**
 * Configures each API request before it is sent
 */
class RequestConfigurer implements RequestInitializer
{

    final CryptoCurrencyActivity activity;

    RequestConfigurer(CryptoCurrencyActivity act)
    {
        this.activity = act;
    }

    /**
     * Called for every request the client builds. Each request gets the same option.
     */
    @Override
    public void initialize(ClientRequest<?> request) throws IOException
    {
        request.setOption(true);
    }

}

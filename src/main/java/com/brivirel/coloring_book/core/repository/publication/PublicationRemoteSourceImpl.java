package com.brivirel.coloring_book.core.repository.publication;

import com.brivirel.coloring_book.l.api.signing.SocialApi;
import com.google.gson.Gson;

/**
 * Reaches the publications through the social API, reading its answers with the app's Gson.
 */
public class PublicationRemoteSourceImpl implements PublicationRemoteSource {

    private final SocialApi api;
    private final Gson gson;

    public PublicationRemoteSourceImpl(SocialApi api, Gson gson) {
        this.api = api;
        this.gson = gson;
    }
}

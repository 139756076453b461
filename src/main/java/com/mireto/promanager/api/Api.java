/*
 * Builds a new Retrofit RestAdapter for one fixed endpoint on every getClient call and returns its
 * generated ApiInterface proxy.
 */
package com.mireto.promanager.api;

import retrofit.RestAdapter;

public class Api {

    /**
     *  Create Retrofit Rest Adapter And Map Interface
     */

    public static ApiInterface getClient() {

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://www.backend.example").build();

        ApiInterface apiService = restAdapter.create(ApiInterface.class);

        return apiService;

    }

}

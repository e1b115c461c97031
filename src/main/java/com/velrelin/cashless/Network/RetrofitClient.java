package com.velrelin.cashless.Network;

import com.velrelin.cashless.Database.Database;

import retrofit2.Retrofit;

/**
 * Hands on the client of Database.getClient: same server, same converter.
 */
public class RetrofitClient {

    public static Retrofit getRetrofitInstance() {
        return Database.getClient(null);
    }
}

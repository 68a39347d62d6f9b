/*
 * Creates a new ApiService proxy from the one shared Retrofit on each call.
 */
package com.lannenex.cannfcqp.net;

public class  NetApi {

    public static ApiService getApiService(){
        return RetrofitInstance.getRetrofit().create(ApiService.class);
    }

}

/*
 * Abstract raw Retrofit Callback with no members; subclasses implement onResponse and onFailure.
 */
package com.lannenex.cannfcqp.net;

import retrofit2.Callback;

public abstract class MyCallBack <T> implements Callback {
}

/*
 * A generic class with no members that implements ProguardImmune.
 */
package com.lannenex.cannfcqp.net;

public class HttpData<T> implements ProguardImmune {

}

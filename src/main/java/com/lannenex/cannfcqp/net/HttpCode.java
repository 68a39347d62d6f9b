/*
 * An empty public class that declares no fields or methods.
 */
package com.lannenex.cannfcqp.net;

public class HttpCode {
}

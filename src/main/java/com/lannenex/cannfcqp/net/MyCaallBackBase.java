/*
 * An abstract class that declares no fields or methods.
 */
package com.lannenex.cannfcqp.net;

public abstract class MyCaallBackBase{
}

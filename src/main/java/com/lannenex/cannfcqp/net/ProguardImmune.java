/*
 * An interface with no methods; HttpData implements it.
 */
package com.lannenex.cannfcqp.net;

public interface ProguardImmune {
}

/*
 * Empty utility class in the util package, with no members declared.
 */
package com.lannenex.cannfcqp.util;

public class DataFunUtils {
}

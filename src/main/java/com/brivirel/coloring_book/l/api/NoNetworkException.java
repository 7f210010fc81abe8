/*
 * Exception type that any handler catching UnknownHostException also catches.
 */
package com.brivirel.coloring_book.l.api;

import java.net.UnknownHostException;

public class NoNetworkException extends UnknownHostException {
}

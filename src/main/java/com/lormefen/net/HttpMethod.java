/*
 * Enumerates the two HTTP request methods, GET and POST.
 */
package com.lormefen.net;

public enum HttpMethod {
    GET,
    POST
}

/*
 * Holds the request methods: a sends GET and is HttpRequest's default, c sends POST.
 */
package com.flurry.sdk;

// HTTP methods of an HttpRequest.
final class HttpMethods {
    enum Method {
        a("GET"), c("POST");

        final String method;

        Method(String method) {
            this.method = method;
        }
    }

    private HttpMethods() {}
}

package com.flurry.sdk;

// HTTP methods of an lh request.
final class lj {
    enum a {
        a("GET"), c("POST");

        final String method;

        a(String method) {
            this.method = method;
        }
    }

    private lj() {}
}

package com.facebook.ads;

/** Stand-in for the Audience Network native-ads manager listener (see h): f() the ads loaded, b(g) they failed. */
public interface ak {
    void f();

    void b(g error);
}

package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's ad listener, under the obfuscated name the code uses (the SDK is
 * not served here): a() the ad loaded, b() it was clicked, a(g) it failed, c() its impression was logged.
 */
public interface h {
    void a();

    void b();

    void a(g error);

    void c();
}

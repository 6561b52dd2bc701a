// Stand-in for Facebook's Android SDK 3 (not served here): a Graph request's method.
package com.facebook;

public enum HttpMethod {
    GET,
    POST
}

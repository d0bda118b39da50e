// Stand-in for the http.HttpRequest the app also names (xUtils 2 style, no registry serves it): only its HttpMethod enum is used.
package com.lidroid.xutils.http;

public class HttpRequest {

    public enum HttpMethod { GET, POST }
}

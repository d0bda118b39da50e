// Stand-in for xUtils 2 http.client.HttpRequest (not served by any registry): only its HttpMethod enum is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod { GET, POST }
}

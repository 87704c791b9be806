package com.selvolia.mishu.http;

import com.selvolia.mishu.net.ApiClient;

/** ApiClient under the name the splash and company comment screens use. */
public class HttpClient extends ApiClient {
}

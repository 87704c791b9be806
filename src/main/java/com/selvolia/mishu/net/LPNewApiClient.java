package com.selvolia.mishu.net;

/** ApiClient under the name the resume screen uses. */
public class LPNewApiClient extends ApiClient {
}

package com.dalreren.net;

/**
 * With HttpRequest, GET puts params in the query string and POST sends them as a form body.
 */
public enum HttpMethod {
	GET, POST
}

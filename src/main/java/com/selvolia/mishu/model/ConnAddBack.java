package com.selvolia.mishu.model;

/**
 * Reply of a request to add a connection.
 */
public class ConnAddBack {
}

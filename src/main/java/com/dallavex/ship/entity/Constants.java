/*
 * Server root that request paths and page paths are appended to.
 */
package com.dallavex.ship.entity;

public class Constants {
    public static final String BASE_REQUEST_URL = "https://api.example";
}

/*
 * Receives a finished QueryResult, which QueryTask delivers on the main thread.
 */
package com.ralvalix.wifiscanner.provider;

public interface QueryCallback {

    public void onResult(QueryResult result);
}

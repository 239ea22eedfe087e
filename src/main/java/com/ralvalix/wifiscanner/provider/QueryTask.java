/*
 * Runs request.source.query on an AsyncTask worker thread and hands the result to the callback in
 * onPostExecute, which Android runs on the main thread. A null result is passed on unchanged.
 */
package com.ralvalix.wifiscanner.provider;

import android.os.AsyncTask;

final class QueryTask extends AsyncTask<Void, Void, QueryResult> {
    private QueryRequest request;

    private QueryCallback callback;
    
    QueryTask(QueryRequest request, QueryCallback callback){
        this.request = request;
        this.callback = callback;
    }
    
    @Override
    protected final QueryResult doInBackground(Void... params) {

        return this.request.source.query(this.request);
    }
    @Override
    protected final void onPostExecute(QueryResult result) {

        this.callback.onResult(result);
    }
    
}

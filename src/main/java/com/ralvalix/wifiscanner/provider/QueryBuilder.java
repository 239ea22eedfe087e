/*
 * A fluent builder that fills in one QueryRequest and runs it. Each setter writes one field and
 * returns the builder for chaining. execute wraps the request in a QueryTask: the request's source
 * runs the query in the background, and the callback receives the result on the main thread. Every
 * execute call on a builder shares the same request object, so a setter called later changes what
 * a task sees if that task has not run yet.
 */
package com.ralvalix.wifiscanner.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

public final class QueryBuilder {


    
    public QueryBuilder(Context context){

        request  = new QueryRequest(context);
    }
    private QueryRequest request;
    public QueryBuilder setSource(QuerySource source){
        request.source = source;
        return this;
    }
    
    public QueryBuilder setKeyword(String keyword){
        request.keyword = keyword;
        return this;
    }
    public QueryBuilder setProjection(String[] projection){
        request.projection = projection;
        return this;
    }
    public QueryBuilder setLimit(int limit){
        request.limit = limit;
        return this;
    }
    public QueryBuilder setOrderBy(String sortColumn){
        request.orderBy = sortColumn;
        return this;
    }
    public QueryBuilder setGroupBy(String groupBy){

        request.groupBy = groupBy;
        return this;
    }
    public QueryBuilder setSortOrder(String sortOrder){

        request.sortOrder = sortOrder;
        return this;
    }
    public final void execute(QueryCallback callback) {

        QueryTask queryTask = new QueryTask(request,callback);
        // Above Honeycomb, tasks go to the shared thread pool so that several queries can run at
        // once; on newer releases, plain execute() runs tasks one after another.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            queryTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    new Void[0]);
        } else {
            queryTask.execute(new Void[0]);
        }
    }
    
}

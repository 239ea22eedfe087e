/*
 * Query callback that ignores its result, including any cursor in it, and keeps no reference to
 * the service passed in.
 */
package com.ralvalix.wifiscanner.wifi;

import com.ralvalix.wifiscanner.provider.QueryCallback;
import com.ralvalix.wifiscanner.provider.QueryResult;

final class NoopQueryCallback implements QueryCallback {

	NoopQueryCallback(WiFiScanService service) {
	}

	@Override
	public final void onResult(QueryResult result) {
	}

}

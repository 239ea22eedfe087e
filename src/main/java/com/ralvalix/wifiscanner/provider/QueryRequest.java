/*
 * Holds the parameters of one query, filled in by QueryBuilder, together with the context, content
 * resolver and location tracker that a QuerySource needs to run it. The fields are package-visible
 * so the source can read them directly. Helpers return the current time and the tracker's
 * coordinates and copy address fields into ContentValues. fetchLocationInfo turns the current
 * position into an AddressInfo through a geocoder request over the network.
 */
package com.ralvalix.wifiscanner.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.ralvalix.wifiscanner.location.AddressInfo;
import com.ralvalix.wifiscanner.location.LocationTracker;
import com.ralvalix.wifiscanner.util.HttpRequester;
import com.ralvalix.wifiscanner.util.WifiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryRequest{

    QueryRequest(Context context){
        this.context = context;
        locationProvider = LocationTracker.getInstance(this.context);
        resolver = this.context.getContentResolver();
    }
    QuerySource source;
    Context context;
    LocationTracker locationProvider;
    ContentResolver resolver;
    
    String keyword;
    String[] projection;
    /**
     * This is 0 when setLimit is never called.
     */
    int limit;
    String orderBy;
    String sortOrder;
    String groupBy;
    
    /**
     * Copies the address fields into the values, if an address is given.
     */
    static void putAddressInfo(ContentValues values, AddressInfo addressInfo) {
        // The keys match the address columns of the user-collect and scanned-network tables.
        if (addressInfo != null) {
            values.put("sCityCode", addressInfo.getCityCode());
            values.put("sCityName", addressInfo.getCity());
            values.put("sDistrict", addressInfo.getDistrict());
            values.put("sProvince", addressInfo.getProvince());
            values.put("sStreet", addressInfo.getStreet());
        }
    }

    long getCurrentTime() {
        return System.currentTimeMillis();
    }

    double getLatitude() {
        return locationProvider.getLatitude();
    }

    double getLongitude() {
        return locationProvider.getLongitude();
    }
    
    /**
     * 通过经纬度，获取省地区信息
     */
    protected final AddressInfo fetchLocationInfo() {

        double locationLatitude = locationProvider.getLatitude();
        double locationLongitude = locationProvider.getLongitude();

        // HttpRequester returns its reply synchronously, so this call blocks and belongs off the
        // main thread.
        String geocoderServerUrl = WifiUtils.buildGeocoderUrl(
                locationLatitude, locationLongitude);
        AddressInfo locationAddressInfo = null;
        try {
            JSONObject responseJson = HttpRequester
                    .postJson(geocoderServerUrl);
            // A null reply and a JSONException both lead to a null return, so callers have to
            // handle null.
            if (responseJson != null) {
                locationAddressInfo = AddressInfo.parse(responseJson);
            }
        } catch (JSONException e2) {

            e2.printStackTrace();
        }
        return locationAddressInfo;
    }
}

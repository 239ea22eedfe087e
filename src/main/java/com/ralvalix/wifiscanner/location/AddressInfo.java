/*
 * Holds an address built from a JSON reply. Its result object carries a city code and an
 * addressComponent object with city, street, province and district strings. Getters expose these
 * fields, and logError writes tagged error logs.
 */
package com.ralvalix.wifiscanner.location;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressInfo
{
  private String city;
  private String cityCode;
  private String street;
  private String district;
  private String province;

  /**
   * A missing key or a value of the wrong type throws JSONException from getJSONObject or
   * getString, so no partly filled instance is returned.
   */
  public static AddressInfo parse(JSONObject jObject)
    throws JSONException
  {
	  AddressInfo addrInfo = new AddressInfo();
    JSONObject result = jObject.getJSONObject("result");
    addrInfo.cityCode = result.getString("cityCode");
    JSONObject jObjectAddrComponent = result.getJSONObject("addressComponent");
    addrInfo.city = jObjectAddrComponent.getString("city");
    addrInfo.street = jObjectAddrComponent.getString("street");
    addrInfo.province = jObjectAddrComponent.getString("province");
    addrInfo.district = jObjectAddrComponent.getString("district");
    return addrInfo;
  }

  /**
   * Logs as "mark: errString" under the WifiScanner tag.
   */
  public static void logError(String mark, String errString)
  {
    Log.e("WifiScanner", mark + ": " + errString);
  }

  public final String getCity()
  {
    return city;
  }

  public final String getCityCode()
  {
    return cityCode;
  }

  public final String getStreet()
  {
    return street;
  }

  public final String getDistrict()
  {
    return district;
  }

  public final String getProvince()
  {
    return province;
  }
}

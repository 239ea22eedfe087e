/*
 * Keeps the device's latest latitude and longitude in a process-wide singleton, seeded from values
 * persisted by WifiUtils and refreshed from the best enabled provider. The constructor picks a
 * fine, low-power provider, reads its last known fix and subscribes LocationUpdateListener, which
 * calls updateLocation on each fix. updateLocation writes the coordinates back to storage so the
 * next start resumes from them.
 */
package com.ralvalix.wifiscanner.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.ralvalix.wifiscanner.util.WifiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationTracker
{
  final List listeners;
  private final LocationListener locationListener;
  Object lock;
  private Context context;
  private LocationManager locationManager;
  private Location lastLocation;
  private static LocationTracker instance;
  private double latitude;
  private double longitude;

  private LocationTracker(Context context)
  {
    this.context = context;
    locationListener = new LocationUpdateListener(this);
    // The stored coordinates serve as the answer until a real fix arrives, for example when no
    // provider is enabled.
    latitude = WifiUtils.getLastLatitude(context);
    longitude = WifiUtils.getLastLongitude(context);
    lock = new Object();
    listeners = Collections.synchronizedList(new ArrayList());
    locationManager = ((LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE));
    Criteria criteria = new Criteria();
    criteria.setAccuracy(Criteria.ACCURACY_FINE);
    criteria.setAltitudeRequired(false);
    criteria.setBearingRequired(false);
    criteria.setCostAllowed(true);
    criteria.setPowerRequirement(Criteria.POWER_LOW);
    String provider = locationManager.getBestProvider(criteria, true);
    if (provider != null)
    {
      lastLocation = locationManager.getLastKnownLocation(provider);
      // Asks for updates at most about every 2 seconds and only after at least 10 metres of
      // movement.
      locationManager.requestLocationUpdates(provider, 2000L, 10.0F, locationListener);
    }
    updateLocation(lastLocation);
  }

  /**
   * Synchronized so only one tracker is created; the Context from the first call is kept for all
   * later callers.
   */
  public static synchronized LocationTracker getInstance(Context context)
  {
    if (instance == null)
      instance = new LocationTracker(context);

    return instance;
  }

  void updateLocation(Location location)
  {
    // A null fix, such as no last known location, leaves the current and stored values unchanged.
    if (location != null)
    {
      latitude = location.getLatitude();
      longitude = location.getLongitude();
      WifiUtils.setLastLatitude(context, latitude);
      WifiUtils.setLastLongitude(context, longitude);
    }
  }

  public final double getLatitude()
  {
    return latitude;
  }

  public final double getLongitude()
  {
    return longitude;
  }
}

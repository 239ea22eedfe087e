/*
 * Receives location updates for LocationTracker and forwards each fix to updateLocation, then
 * walks the tracker's listener list while holding its lock. The provider and status callbacks do
 * nothing.
 */
package com.ralvalix.wifiscanner.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener
  implements LocationListener
{
  private LocationTracker tracker;

  LocationUpdateListener(LocationTracker tracker)
  {
    this.tracker = tracker;
  }

  /**
   * The tracker's coordinates are updated first, outside tracker.lock.
   */
  public final synchronized void onLocationChanged(Location location)
  {
    tracker.updateLocation(location);
    synchronized (tracker.lock)
    {
      // Registered listeners are iterated but not notified.
      if ((tracker.listeners != null) && 
        (tracker.listeners.size() > 0))
        for (Object listener : tracker.listeners) {}
    }
  }

  public final void onProviderDisabled(String provider)
  {
  }

  public final void onProviderEnabled(String provider)
  {
  }

  public final void onStatusChanged(String provider, int status, Bundle extras)
  {
  }
}

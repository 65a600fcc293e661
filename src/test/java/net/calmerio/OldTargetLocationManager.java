package net.calmerio;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's location service as Android runs it for this app's target (19): GpsStatus listeners
 * are allowed, which Robolectric's own shadow refuses on every SDK after 30.
 */
@Implements(LocationManager.class)
public class OldTargetLocationManager extends ShadowLocationManager {
    private final List<GpsStatus.Listener> listeners = new ArrayList<>();
    private GnssStatus last;

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return listeners.add(listener);
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        return GpsStatus.create(last, 0);
    }

    /** Android refuses a null provider, which getBestProvider gives while every provider is off. */
    @Implementation
    @Override
    protected Location getLastKnownLocation(String provider) {
        if (provider == null) {
            throw new IllegalArgumentException("invalid null provider");
        }
        return super.getLastKnownLocation(provider);
    }

    /** The GPS engine reports the satellites it sees. */
    public void reportSatellites(GnssStatus status) {
        last = status;
        for (GpsStatus.Listener listener : listeners) {
            listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        }
    }
}

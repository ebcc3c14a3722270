// Stand-in for the Baidu location SDK (com.baidu.location): the device has no Baidu location
// service here; it reports the location set by LocationClient.setLocation(...), or no fix
// (not the real library).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device. Once started it looks for a fix at once and then every scan span (when the
 * span is 1000 ms or more) until stopped; each time a location is set (setLocation) the listeners
 * get it on the main thread, without the address when the option does not ask for it. With no
 * location set there is no fix and nothing is reported.
 */
public class LocationClient
{
    private static BDLocation deviceLocation;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable()
    {
        @Override
        public void run()
        {
            if (!started)
            {
                return;
            }
            BDLocation fix = getLocation();
            if (fix != null)
            {
                if (!option.isNeedAddress)
                {
                    fix = new BDLocation(fix.getLatitude(), fix.getLongitude(), null);
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
                {
                    listener.onReceiveLocation(fix);
                }
            }
            if (option.scanSpan >= 1000)
            {
                handler.postDelayed(this, option.scanSpan);
            }
            else
            {
                started = false;
            }
        }
    };

    /**
     * The context is ignored in this stub, while the Baidu client uses it to reach its location
     * service.
     */
    public LocationClient(Context context)
    {
    }

    /**
     * Sets where the device is (null: no fix). For runs and tests.
     */
    public static synchronized void setLocation(BDLocation location)
    {
        deviceLocation = location;
    }

    private static synchronized BDLocation getLocation()
    {
        return deviceLocation;
    }

    public void registerLocationListener(BDLocationListener listener)
    {
        if (listener != null && !listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option)
    {
        this.option = option;
    }

    public void start()
    {
        handler.removeCallbacks(locate);
        started = true;
        handler.post(locate);
    }

    public void stop()
    {
        started = false;
        handler.removeCallbacks(locate);
    }
}

// Stand-in for the Baidu location SDK (com.baidu.location): the device has no Baidu location
// service here; it reports the location set by LocationClient.setLocation(...), or no fix
// (not the real library).
package com.baidu.location;

/**
 * A location fix: latitude, longitude (bd09ll) and the address text.
 */
public class BDLocation
{
    private final double latitude;
    private final double longitude;
    private final String addrStr;

    public BDLocation(double latitude, double longitude, String addrStr)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    /** The address ("广东省深圳市..."), or null when unknown. */
    public String getAddrStr()
    {
        return addrStr;
    }
}

// Stand-in for the Baidu location SDK (com.baidu.location): reports the location set by
// LocationClient.setLocation(...), or no fix (not the real library).
package com.baidu.location;

/** Told each location fix. */
public interface BDLocationListener
{
    void onReceiveLocation(BDLocation location);
}

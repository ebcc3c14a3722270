// Stand-in for the Baidu location SDK (com.baidu.location): reports the location set by
// LocationClient.setLocation(...), or no fix (not the real library).
package com.baidu.location;

/**
 * How the client locates: mode, coordinate type, the interval between fixes (ms; under 1000 means
 * a single fix) and whether the address is wanted.
 */
public class LocationClientOption
{
    public enum LocationMode
    {
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean isNeedAddress;

    public void setLocationMode(LocationMode locationMode)
    {
        this.locationMode = locationMode;
    }

    public void setCoorType(String coorType)
    {
        // Never applied here, while the Baidu SDK gives fixes in this coordinate type.
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan)
    {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress)
    {
        this.isNeedAddress = isNeedAddress;
    }
}

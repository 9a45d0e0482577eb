// Stand-in for Baidu location: one fix; type 161 is a network fix, 62 means no fix could be had.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final int locType;
    private final String locTypeDescription;

    BDLocation(double latitude, double longitude, int locType, String locTypeDescription) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
        this.locTypeDescription = locTypeDescription;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }
}

/*
 * Stand-in for the maps library's GeoPoint, which no registry serves: a position in integer
 * microdegrees, with the constructor car4t calls. equals lets a caller compare two positions.
 */
package com.google.android.maps;

public class GeoPoint {

	private final int latitude;
	private final int longitude;

	public GeoPoint(int latitude, int longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GeoPoint && ((GeoPoint) o).latitude == latitude && ((GeoPoint) o).longitude == longitude;
	}

	@Override
	public int hashCode() {
		return 31 * latitude + longitude;
	}
}

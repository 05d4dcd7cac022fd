/*
 * Stand-in for the Baidu map SDK's MyLocationData: the position shown by the my-location layer,
 * made with its Builder.
 */
package com.baidu.mapapi.map;

public final class MyLocationData {

	private final double mLatitude;
	private final double mLongitude;
	private final float mAccuracy;
	private final float mDirection;

	private MyLocationData(Builder builder) {
		mLatitude = builder.latitude;
		mLongitude = builder.longitude;
		mAccuracy = builder.accuracy;
		mDirection = builder.direction;
	}

	public static final class Builder {

		private double latitude;
		private double longitude;
		private float accuracy;
		private float direction;

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		/** Accuracy radius in metres. */
		public Builder accuracy(float accuracy) {
			this.accuracy = accuracy;
			return this;
		}

		/** Heading in degrees, clockwise 0-360. */
		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}

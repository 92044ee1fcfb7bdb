package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

/**
 * Widget.Device.DeviceStateInfo: implemented by the activity that receives the accelerometer
 * axes from AccelerometerInfo.
 */
public interface DeviceStateInfo {

	void setAxis(float x, float y, float z);
}

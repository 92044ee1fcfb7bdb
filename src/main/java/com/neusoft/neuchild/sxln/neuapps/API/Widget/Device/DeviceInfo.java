package com.neusoft.neuchild.sxln.neuapps.API.Widget.Device;

/**
 * Widget.Device.DeviceInfo object of the JIL API; it carries no members the host uses.
 */
public class DeviceInfo {
}

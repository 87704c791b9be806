package com.selvolia.mishu;

/**
 * The hardware ids of DeviceIdUtil under the name some models use.
 */
public class DeviceInfo extends DeviceIdUtil {
}

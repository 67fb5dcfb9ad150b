package com.telsavia.flashalertcall.model;

/**
 * The type that OnApplicationLoadReceiver hands over; no caller reads a member of it.
 */
public class InstalledAppsData {
}

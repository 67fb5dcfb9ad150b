/*
 * A callback that receives an ArrayList of InstalledAppsData through onApplicationLoad.
 */
package com.telsavia.flashalertcall.customevent;

import com.telsavia.flashalertcall.model.InstalledAppsData;

import java.util.ArrayList;

public interface OnApplicationLoadReceiver {
    void onApplicationLoad(ArrayList<InstalledAppsData> installedAppList);
}

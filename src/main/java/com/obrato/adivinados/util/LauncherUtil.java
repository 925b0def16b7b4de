package com.obrato.adivinados.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;

public class LauncherUtil {

	/**
	 * True when any of the given package names is installed on the device.
	 */
	public boolean getInstalledApps(PackageManager pm, String[] paquetes) {
		for (ApplicationInfo app : pm.getInstalledApplications(0)) {
			if (Arrays.asList(paquetes).contains(app.packageName)) {
				return true;
			}
		}
		return false;
	}
}

package com.cy.common;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Running processes of other packages, and killing them.
 */
public class MyMemoryInfo {

	private final Context context;
	private final ActivityManager am;

	public MyMemoryInfo(Context context) {
		this.context = context;
		this.am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * The running processes that belong to other packages than this one.
	 */
	public List<RunningAppProcessInfo> getOtherProcesses() {
		List<RunningAppProcessInfo> others = new ArrayList<RunningAppProcessInfo>();
		List<RunningAppProcessInfo> all = am.getRunningAppProcesses();
		if (all != null) {
			for (RunningAppProcessInfo info : all) {
				// A process is judged by its first package only. One with no package list is
				// skipped, and this app's own process is never listed.
				if (info.pkgList != null && info.pkgList.length > 0
						&& !info.pkgList[0].equals(context.getPackageName())) {
					others.add(info);
				}
			}
		}
		return others;
	}

	/**
	 * Kills by package, so every background process of each listed package goes, not only this
	 * one.
	 */
	public void killProcess(RunningAppProcessInfo info) {
		for (String pkg : info.pkgList) {
			am.killBackgroundProcesses(pkg);
		}
	}

	/**
	 * Kills the background processes of other packages.
	 *
	 * @return the MB of memory freed
	 */
	public int killProcesses() {
		long before = availMem();
		for (RunningAppProcessInfo info : getOtherProcesses()) {
			killProcess(info);
		}
		// Clamped at 0 so memory taken by other apps meanwhile can't give a negative result; e.g.
		// 300 MB more available reads 300.
		return (int) St.getMB(Math.max(0, availMem() - before));
	}

	private long availMem() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}
}

/*
 * Builds the junk list once, in the constructor: it clears the shared static lists, then scans
 * other apps' running processes, each Android/data/<package>/cache folder and every .apk file on
 * external storage, adding each set as a group. Every row is a prebuilt view kept in rows. clean
 * walks rows and, for each checked item, adds its size and then deletes the files or kills the
 * process' packages.
 */
package com.cy.garbagecleanup.adapter;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.cy.common.MyMemoryInfo;
import com.cy.common.St;
import com.cy.garbagecleanup.view.GroupItemView;
import com.cy.garbagecleanup.view.GroupView;
import com.ksog.erius.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The junk list as one flat list: a GroupView header per group (1 memory, 2 cache, 3 apk), then
 * its GroupItemViews. Each item view carries what it cleans as its tag: a process or a file.
 */
public class GroupListAdapter extends BaseAdapter {

	/**
	 * Static, so all adapters share them; each new adapter clears them at the start of its scan.
	 */
	public static List<GroupItemView> ncManager = new ArrayList<GroupItemView>();
	public static List<GroupItemView> hcManager = new ArrayList<GroupItemView>();
	public static List<GroupItemView> apkManager = new ArrayList<GroupItemView>();
	public static List<Integer> checkBoxList = new ArrayList<Integer>();

	private final Context context;
	private final MyMemoryInfo memoryInfo;
	private final List<View> rows = new ArrayList<View>();
	/**
	 * Indexed by group type 1 to 3; slot 0 stays null.
	 */
	private final GroupView[] leaders = new GroupView[4];

	/**
	 * Scans the running processes, the apps' external cache folders and the .apk files.
	 */
	public GroupListAdapter(Context context) {
		this.context = context;
		memoryInfo = new MyMemoryInfo(context);
		ncManager.clear();
		hcManager.clear();
		apkManager.clear();
		checkBoxList.clear();
		addGroup(1, R.string.group_memory, new ArrayList<Object>(memoryInfo.getOtherProcesses()));
		List<Object> caches = new ArrayList<Object>();
		File[] appDirs = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
		if (appDirs != null) {
			for (File appDir : appDirs) {
				File cache = new File(appDir, "cache");
				if (cache.isDirectory()) {
					caches.add(cache);
				}
			}
		}
		addGroup(2, R.string.group_cache, caches);
		List<File> files = new ArrayList<File>();
		listFiles(Environment.getExternalStorageDirectory(), files);
		List<Object> apks = new ArrayList<Object>();
		for (File file : files) {
			if (file.getName().toLowerCase().endsWith(".apk")) {
				apks.add(file);
			}
		}
		addGroup(3, R.string.group_apk, apks);
	}

	private void addGroup(final int type, int nameRes, List<Object> items) {
		// The header gets the current row count, the index it is about to take in the flat list.
		GroupView leader = new GroupView(context, rows.size(), type);
		leaders[type] = leader;
		rows.add(leader);
		final List<GroupItemView> groupItems = new ArrayList<GroupItemView>();
		int total = 0;
		for (Object item : items) {
			GroupItemView row = new GroupItemView(context, rows.size(), this);
			row.setBlone(type);
			row.setTag(item);
			row.setItemIcon(R.drawable.ic_launcher);
			row.setItemName(getName(item));
			// True for files and for processes whose importance number is above
			// IMPORTANCE_VISIBLE; false for foreground or visible processes.
			row.setItemYj(!(item instanceof RunningAppProcessInfo)
					|| ((RunningAppProcessInfo) item).importance > RunningAppProcessInfo.IMPORTANCE_VISIBLE);
			int size = getSize(item);
			row.setItemSize(size);
			total += size;
			rows.add(row);
			groupItems.add(row);
		}
		leader.setGroupName(context.getString(nameRes));
		// Each item's size is already truncated to whole MB, so three 800 KB apk files count 0
		// each and the group total is 0.
		leader.setGroupSize(total);
		final CheckBox checkBox = (CheckBox) leader.findViewById(R.id.group_view_cb);
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every item is set to the box's new state; only items that differ are clicked, so
				// one already matching is not toggled back.
				boolean checked = checkBox.isChecked();
				for (GroupItemView row : groupItems) {
					if (row.getCheckBoxState() != checked) {
						row.clickCheckBox(checked);
					}
				}
			}
		});
	}

	public GroupView getGroupLeader(int type) {
		return leaders[type];
	}

	/**
	 * Kills the checked processes and deletes the checked folders and files.
	 *
	 * @return the MB freed
	 */
	public int clean() {
		int freed = 0;
		for (View row : rows) {
			if (row instanceof GroupItemView && ((GroupItemView) row).getCheckBoxState()) {
				Object item = row.getTag();
				// The size is measured before deletion, while the files still exist.
				freed += getSize(item);
				if (item instanceof File) {
					delete((File) item);
				} else {
					// Any tag that is not a File is a process from group 1.
					memoryInfo.killProcess((RunningAppProcessInfo) item);
				}
			}
		}
		return freed;
	}

	private String getName(Object item) {
		if (item instanceof RunningAppProcessInfo) {
			return getLabel(((RunningAppProcessInfo) item).pkgList[0]);
		}
		// A cache folder is named by the label of its parent's package; an apk file by its own
		// file name.
		File file = (File) item;
		// A cache folder is Android/data/<package>/cache.
		return file.isDirectory() ? getLabel(file.getParentFile().getName()) : file.getName();
	}

	private String getLabel(String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			// A package that cannot be found shows its package name instead.
			return packageName;
		}
	}

	private int getSize(Object item) {
		if (item instanceof RunningAppProcessInfo) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			android.os.Debug.MemoryInfo[] info = am.getProcessMemoryInfo(
					new int[] { ((RunningAppProcessInfo) item).pid });
			// getTotalPss is in kB, so dividing by 1024 gives MB: 51200 kB gives 50.
			return info == null ? 0 : info[0].getTotalPss() / 1024;
		}
		List<File> files = new ArrayList<File>();
		listFiles((File) item, files);
		long bytes = 0;
		for (File file : files) {
			// Byte counts are summed as a long, then cut to whole MB.
			bytes += file.length();
		}
		return (int) St.getMB(bytes);
	}

	/**
	 * Adds the file, or every file under the folder, to the list.
	 */
	private static void listFiles(File file, List<File> out) {
		File[] children = file.listFiles();
		// listFiles gives null for a plain file or an unreadable folder, so that entry itself is
		// added; an empty folder adds nothing.
		if (children == null) {
			out.add(file);
			return;
		}
		for (File child : children) {
			listFiles(child, out);
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Children go first because a folder must be empty before File.delete can remove it.
		file.delete();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored because each position owns its prebuilt view.
		return rows.get(position);
	}
}

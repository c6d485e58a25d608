package com.so.launcher;

import java.text.Collator;
import java.util.Comparator;

final class AppLabelComparator implements Comparator<Object> {
    final AppListContainer owner;

	AppLabelComparator(AppListContainer apps) {
		owner = apps;
	}

	@Override
	public final int compare(Object object1, Object object2) {
		// Both items must be FolderInfo, otherwise the cast throws.
		FolderInfo app1 = (FolderInfo) object1;
		FolderInfo app2 = (FolderInfo) object2;
		Collator collator = Collator.getInstance();

		// Collator uses the default locale. Titles are trimmed so leading spaces don't change the
		// order.
		return collator.compare(app1.title.toString().trim(), app2.title
				.toString().trim());
	}
}

/*
 * Orders folders by title using the default locale's Collator, so the sort follows language rules
 * rather than raw character codes. Titles are trimmed first, so leading and trailing spaces don't
 * affect the order.
 */
package com.so.launcher;

import java.text.Collator;
import java.util.Comparator;

final class FolderTitleComparator implements Comparator<Object> {
    final AppListContainer owner;

	FolderTitleComparator(AppListContainer owner) {
		this.owner = owner;
	}

	@Override
	public final int compare(Object a, Object b) {
		// Both items must be FolderInfo, otherwise the cast throws.
		FolderInfo folder1 = (FolderInfo) a;
		FolderInfo folder2 = (FolderInfo) b;
		Collator collator = Collator.getInstance();

		return collator.compare(folder1.title.toString().trim(), folder2.title
				.toString().trim());
	}
}

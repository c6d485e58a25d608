/*
 * Turns a byte count into a short text with a byte, KB, MB or GB unit for the widget's memory
 * labels.
 */
package com.so.cleanupwidget;

import java.text.DecimalFormat;

/**
 * 内存大小单位换算
 */

public final class SizeFormatter {

	public static String formatSize(long byteSize) {
		if (byteSize < 1024) {
			return byteSize + "byte";
		} else if (byteSize < 1024 * 1024) {
			// The shift drops the remainder before formatting, so 1536 bytes prints "1.00KB".
			return new DecimalFormat("####.00").format((float) (byteSize >> 10)) + "KB";
		} else if (byteSize > 1024 * 1024 * 1024) {
			return new DecimalFormat("####.00").format(byteSize / 1024.0D / 1024.0D / 1024.0D) + "GB";
		}
		return new DecimalFormat("####").format((float) (byteSize >> 20)) + "MB";
	}

}

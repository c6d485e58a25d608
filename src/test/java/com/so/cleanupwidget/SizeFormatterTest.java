package com.so.cleanupwidget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SizeFormatterTest {

    @Test
    public void picksTheUnitByRange() {
        // Anything below 1024 is shown in bytes with no decimals.
        assertEquals("1023byte", SizeFormatter.formatSize(1023));
        // KB shifts the remainder away
        assertEquals("1.00KB", SizeFormatter.formatSize(1024 + 1000));
        // 512L << 20 is 536870912 bytes, shown as whole MB.
        assertEquals("512MB", SizeFormatter.formatSize(512L << 20));
        // the GB test is strict: exactly 1024^3 bytes stays in MB
        assertEquals("1024MB", SizeFormatter.formatSize(1L << 30));
        // 3L << 29 is 1.5 times 2^30 bytes.
        assertEquals("1.50GB", SizeFormatter.formatSize(3L << 29));
    }
}

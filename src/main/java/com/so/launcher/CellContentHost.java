package com.so.launcher;

/**
 * A page of the drawer's pager: its content can be dropped (and bound again later) and counted.
 */
public interface CellContentHost {

    void clearContent();

    int getContentCount();
}

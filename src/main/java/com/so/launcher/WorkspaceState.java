/*
 * Lists the four states a workspace can be in.
 */
package com.so.launcher;

enum WorkspaceState {
    NORMAL,

    SPRING_LOADED,

    SMALL,

    OVERVIEW
}

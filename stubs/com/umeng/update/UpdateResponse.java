// Stand-in for the Umeng update SDK's UpdateResponse: the update check's answer.
package com.umeng.update;

public class UpdateResponse {
    /** The newer version's name. */
    public String version;
}

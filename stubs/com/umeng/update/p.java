// Stand-in for the Umeng update SDK's UpdateResponse (scrambled name p): the update check's answer.
package com.umeng.update;

public class p {
    /** The newer version's name. */
    public String version;
}

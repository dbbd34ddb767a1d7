/*
 * Holds two integers, ret and msg.
 */
package dr.clean.bean;

public class VersionBean {
    public int ret;
    public int msg;
}

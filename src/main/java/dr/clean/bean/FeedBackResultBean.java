/*
 * Holds a single integer result code, ret.
 */
package dr.clean.bean;

public class FeedBackResultBean {
    public int ret;
}

/*
 * Carries the fields of one feedback report, covering the device, package, OS, language, contact
 * email and the issue text, as public fields.
 */
package dr.clean.bean;

public class FeedBackBean {
    public String device_id;
    public String content;
    public String pack_name;
    public int pack_ver;
    public String model;
    public String os;
    public String os_ver;
    public String language;
    public String email;
    public String issue;

    @Override
    public String toString() {
        // Wraps each String field in single quotes and leaves pack_ver bare. A null field prints
        // as null inside the quotes.
        return "FeedBackBean{" +
                "device_id='" + device_id + '\'' +
                ", content='" + content + '\'' +
                ", pack_name='" + pack_name + '\'' +
                ", pack_ver=" + pack_ver +
                ", model='" + model + '\'' +
                ", os='" + os + '\'' +
                ", os_ver='" + os_ver + '\'' +
                ", language='" + language + '\'' +
                ", email='" + email + '\'' +
                ", issue='" + issue + '\'' +
                '}';
    }
}

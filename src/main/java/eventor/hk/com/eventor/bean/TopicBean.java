/*
 * Read-only topic id and name; it is Serializable, so it fits in Intent extras.
 */
package eventor.hk.com.eventor.bean;

import java.io.Serializable;

public class TopicBean implements Serializable {
    private String tid;
    private String name;

    public String getTid() {
        return tid;
    }

    public String getName() {
        return name;
    }
}

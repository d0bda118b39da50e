/*
 * Read-only single name, filled only through reflection.
 */
package eventor.hk.com.eventor.bean;

public class HotTopicBean {
    private String name;

    public String getName() {
        return name;
    }
}

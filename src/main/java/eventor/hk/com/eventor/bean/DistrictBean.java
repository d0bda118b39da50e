/*
 * Only id has a getter, so name is unreadable from outside.
 */
package eventor.hk.com.eventor.bean;

public class DistrictBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }
}

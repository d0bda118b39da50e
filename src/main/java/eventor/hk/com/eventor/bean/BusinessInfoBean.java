/*
 * Read-only holder of five string fields. It has no setters or constructor, so the fields can only
 * be filled by reflection, as Gson does.
 */
package eventor.hk.com.eventor.bean;

public class BusinessInfoBean {
    private String small_name;
    private String logo;
    /**
     * Both flags are kept as raw strings and are never parsed here.
     */
    private String is_follow;
    private String is_check;
    private String small_description;

    public String getSmall_name() {
        return small_name;
    }

    public String getLogo() {
        return logo;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public String getIs_check() {
        return is_check;
    }

    public String getSmall_description() {
        return small_description;
    }
}

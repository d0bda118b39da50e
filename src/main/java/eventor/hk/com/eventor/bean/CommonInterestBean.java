/*
 * Read-only pair of strings, filled only by reflection-based parsing.
 */
package eventor.hk.com.eventor.bean;

public class CommonInterestBean {
    private String name;
    private String state;

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }
}

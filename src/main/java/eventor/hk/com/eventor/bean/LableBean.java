/*
 * Mutable int id with a label string, with no validation.
 */
package eventor.hk.com.eventor.bean;

public class LableBean {
    private int id;
    private String lable;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }
}

/*
 * Adds three write-only strings to its parent; this class gives no way to read them back.
 */
package eventor.hk.com.eventor.bean;

public class ListBean extends ListTitlelBean {
    private String type;
    private String describe;
    private String background_image;

    public void setType(String type) {
        this.type = type;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setBackground_image(String background_image) {
        this.background_image = background_image;
    }
}

/*
 * Write-only id and name. It is Serializable, so it can travel as an Intent or Bundle extra.
 */
package eventor.hk.com.eventor.bean;

import java.io.Serializable;

public class HorizeontalTitleBean implements Serializable {
    private String id;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}

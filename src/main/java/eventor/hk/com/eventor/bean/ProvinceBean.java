/*
 * Single province name; Provinceadapter shows it as a row.
 */
package eventor.hk.com.eventor.bean;

public class ProvinceBean {
    private String province;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}

/*
 * Holds one entry of two Strings, an int and a long, each with a getter and setter; with no
 * constructor declared, the strings start null and the numbers start at 0.
 */
package eventor.hk.com.eventor.bean;

public class OrderhorizontalBean {
    private String orderdate;
    private String orderweek;
    private int adat;

    public long getTiem() {
        return tiem;
    }

    public void setTiem(long tiem) {
        this.tiem = tiem;
    }

    /**
     * Declared after its accessors; member placement does not matter in Java.
     */
    private long tiem;

    public String getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    public String getOrderweek() {
        return orderweek;
    }

    public void setOrderweek(String orderweek) {
        this.orderweek = orderweek;
    }

    public int getAdat() {
        return adat;
    }

    public void setAdat(int adat) {
        this.adat = adat;
    }
}

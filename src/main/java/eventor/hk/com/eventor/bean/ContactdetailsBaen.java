/*
 * Mutable contact holder: three strings plus two coordinates, with no checks.
 */
package eventor.hk.com.eventor.bean;

public class ContactdetailsBaen {
    private String address;
    private String phone;
    private String shop_address;
    /**
     * The coordinates are boxed Doubles, so an absent value stays null, and unboxing it into a
     * double throws.
     */
    private Double east;
    private Double north;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public Double getEast() {
        return east;
    }

    public void setEast(Double east) {
        this.east = east;
    }

    public Double getNorth() {
        return north;
    }

    public void setNorth(Double north) {
        this.north = north;
    }
}

/*
 * Mutable request holder with a getter and setter for each of its eleven fields and no checks, so
 * any value, null strings included, is stored as given.
 */
package eventor.hk.com.eventor.bean;

public class RequestSearchBean {
    /**
     * The int fields default to 0 until set, so an unset firstrow or listrow reads as 0.
     */
    private int firstrow;
    private int listrow;
    /**
     * lat and lng are primitive doubles: an unset coordinate reads 0.0, which can't be told apart
     * from a real zero.
     */
    private double lat;
    private double lng;
    private String name;
    private String objname;
    private String pagetype;
    /**
     * price, sort and time are held as strings and are never parsed here.
     */
    private String price;
    private String sort;
    private String time;
    private String uid;

    public int getFirstrow() {
        return firstrow;
    }

    public void setFirstrow(int firstrow) {
        this.firstrow = firstrow;
    }

    public int getListrow() {
        return listrow;
    }

    public void setListrow(int listrow) {
        this.listrow = listrow;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjname() {
        return objname;
    }

    public void setObjname(String objname) {
        this.objname = objname;
    }

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

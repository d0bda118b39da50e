/*
 * Holds one activity record as twenty String properties with plain getters and setters, filled
 * either all at once through the positional constructor or one by one after the no-argument
 * constructor. Nothing is parsed, checked or derived: prices, coordinates, dates, distance and
 * flags stay text, so callers must convert them before any arithmetic or comparison. Because the
 * class is Serializable, an instance can be passed whole between components that accept serialized
 * objects.
 */
package eventor.hk.com.eventor.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field changes it, and objects serialized before the change then fail to
 * deserialize.
 */
public class LargeTitleBean implements Serializable {
    private String id;// 活动id
    private String name;// 活动名称
    private String basc_photo;// 图
    private String circle;// 板块
    private String front_tag;
    private String activity_types;// 类型
    private String fee_type;
    /**
     * Both prices are strings, so comparing them as text misorders values, for example "9" sorts
     * after "10"; parse them first.
     */
    private String true_price;
    private String old_price;
    /**
     * Both coordinates are kept as text, and nothing here checks that they are numeric or in
     * range.
     */
    private String east;
    private String north;
    private String activity_start_date;
    private String activity_end_date;
    private String time_type;
    private String status_tag;
    /**
     * is_collect and iscollent are separate fields with no link between them; setting one leaves
     * the other unchanged, so code must read the same one it writes.
     */
    private String is_collect;
    private String distance;// 距离
    private String time_tag;
     /**
      * isbeen and iscollent exist only in this class, not in SmallTitleBean, and they are the last
      * two constructor arguments.
      */
     private String isbeen;
     private String iscollent;

    public String getIsbeen() {
        return isbeen;
    }

    public void setIsbeen(String isbeen) {
        this.isbeen = isbeen;
    }

    public String getIscollent() {
        return iscollent;
    }

    public void setIscollent(String iscollent) {
        this.iscollent = iscollent;
    }

    /**
     * Leaves every field null until the setters run, so code reading a getter must handle null.
     */
    public LargeTitleBean() {
    }

    /**
     * All twenty parameters are Strings assigned by position, so swapping two, such as east and
     * north, still compiles and silently stores each in the other's field; the parameter order
     * matches the field declarations.
     */
    public LargeTitleBean(String id, String name, String basc_photo, String circle, String front_tag, String activity_types, String fee_type, String true_price, String old_price, String east, String north, String activity_start_date, String activity_end_date, String time_type, String status_tag, String is_collect, String distance, String time_tag, String isbeen, String iscollent) {
        this.id = id;
        this.name = name;
        this.basc_photo = basc_photo;
        this.circle = circle;
        this.front_tag = front_tag;
        this.activity_types = activity_types;
        this.fee_type = fee_type;
        this.true_price = true_price;
        this.old_price = old_price;
        this.east = east;
        this.north = north;
        this.activity_start_date = activity_start_date;
        this.activity_end_date = activity_end_date;
        this.time_type = time_type;
        this.status_tag = status_tag;
        this.is_collect = is_collect;
        this.distance = distance;
        this.time_tag = time_tag;
        this.isbeen = isbeen;
        this.iscollent = iscollent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBasc_photo() {
        return basc_photo;
    }

    public void setBasc_photo(String basc_photo) {
        this.basc_photo = basc_photo;
    }

    public String getCircle() {
        return circle;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public String getFront_tag() {
        return front_tag;
    }

    public void setFront_tag(String front_tag) {
        this.front_tag = front_tag;
    }

    public String getActivity_types() {
        return activity_types;
    }

    public void setActivity_types(String activity_types) {
        this.activity_types = activity_types;
    }

    public String getFee_type() {
        return fee_type;
    }

    public void setFee_type(String fee_type) {
        this.fee_type = fee_type;
    }

    public String getTrue_price() {
        return true_price;
    }

    public void setTrue_price(String true_price) {
        this.true_price = true_price;
    }

    public String getOld_price() {
        return old_price;
    }

    public void setOld_price(String old_price) {
        this.old_price = old_price;
    }

    public String getEast() {
        return east;
    }

    public void setEast(String east) {
        this.east = east;
    }

    public String getNorth() {
        return north;
    }

    public void setNorth(String north) {
        this.north = north;
    }

    public String getActivity_start_date() {
        return activity_start_date;
    }

    public void setActivity_start_date(String activity_start_date) {
        this.activity_start_date = activity_start_date;
    }

    public String getActivity_end_date() {
        return activity_end_date;
    }

    public void setActivity_end_date(String activity_end_date) {
        this.activity_end_date = activity_end_date;
    }

    public String getTime_type() {
        return time_type;
    }

    public void setTime_type(String time_type) {
        this.time_type = time_type;
    }

    public String getStatus_tag() {
        return status_tag;
    }

    public void setStatus_tag(String status_tag) {
        this.status_tag = status_tag;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTime_tag() {
        return time_tag;
    }

    public void setTime_tag(String time_tag) {
        this.time_tag = time_tag;
    }
}

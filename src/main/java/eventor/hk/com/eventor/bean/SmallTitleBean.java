/*
 * Holds one activity record as eighteen String properties with plain getters and setters. They
 * match the first eighteen fields of LargeTitleBean in name and constructor order, without isbeen
 * and iscollent. No field is parsed or validated, so prices, coordinates, dates, distance and
 * flags remain text for callers to convert. Because the class is Serializable, an instance can
 * travel whole wherever serialized objects are accepted.
 */
package eventor.hk.com.eventor.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialized form is tied to the exact field set; changing
 * a field breaks reading of instances written before the change.
 */
public class SmallTitleBean implements Serializable {
    private String  id  ;// 活动ID
    private String name  ;// 名称
    private String basc_photo  ;// 图片
    private String circle  ;// 所属板块
    private String front_tag  ;// 标签
    private String activity_types  ;// 所属类型
    private String fee_type  ;// 费用类型
    /**
     * Prices are strings; compare them only after parsing, because text order puts "9" after "10".
     */
    private String true_price  ;// 真实价格
    private String old_price  ;// 原版价格
    /**
     * Nothing checks that east and north are numeric or in range; an empty or null value passes
     * through unchanged.
     */
    private String east  ;// 东经
    private String north  ;// 北纬
    /**
     * Start and end dates are separate strings, with no check that the start comes first or that
     * either follows a fixed format.
     */
    private String activity_start_date  ;// 开始时间
    private String activity_end_date  ;// 结束时间
    private String time_type  ;
    private String status_tag  ;
    /**
     * This flag is held as a String, not a boolean, so callers must agree on its text values; it
     * is null until set.
     */
    private String is_collect  ;
    /**
     * Distance is a stored string and is never computed here from east and north.
     */
    private String distance  ;// 距离
    private String time_tag ;

    /**
     * Every field stays null until set, so getters may return null.
     */
    public SmallTitleBean() {
    }

    /**
     * Eighteen String parameters are assigned by position in declaration order; a swapped pair
     * such as true_price and old_price compiles and is stored without error.
     */
    public SmallTitleBean(String id, String name, String basc_photo, String circle, String front_tag, String activity_types, String fee_type, String true_price, String old_price, String east, String north, String activity_start_date, String activity_end_date, String time_type, String status_tag, String is_collect, String distance, String time_tag) {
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

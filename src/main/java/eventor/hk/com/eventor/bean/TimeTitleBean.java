/*
 * Holds one activity as seven String properties in a Serializable class, filled by the constructor
 * or by setters, with no parsing or checks.
 */
package eventor.hk.com.eventor.bean;

import java.io.Serializable;

public class TimeTitleBean implements Serializable {

    /**
     * Named activityID here while the other activity beans in this package use id, so mapping code
     * must read this name.
     */
    private String activityID; // 活动ID
    private String picture;// 图片
    /**
     * Only the end date is kept, as text, with no start date; comparing it with a time requires
     * parsing it first.
     */
    private String activity_end_date;// 结束时间
    private String true_price;
    private String old_price;
    private String name;// 名称
    /**
     * mark is a free String, unchecked and null until set.
     */
    private String mark;

    public TimeTitleBean() {
    }

    /**
     * Seven Strings are assigned in order; swapping true_price and old_price compiles and stores
     * each in the other's field.
     */
    public TimeTitleBean(String activityID, String picture, String activity_end_date, String true_price, String old_price, String name, String mark) {
        this.activityID = activityID;
        this.picture = picture;
        this.activity_end_date = activity_end_date;
        this.true_price = true_price;
        this.old_price = old_price;
        this.name = name;
        this.mark = mark;
    }



    public String getActivityID() {
        return activityID;
    }

    public void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getActivity_end_date() {
        return activity_end_date;
    }

    public void setActivity_end_date(String activity_end_date) {
        this.activity_end_date = activity_end_date;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }
}

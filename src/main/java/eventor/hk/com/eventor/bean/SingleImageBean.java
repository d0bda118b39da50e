/*
 * Holds one image item as six String properties in a Serializable class. They are filled by the
 * six-argument constructor or by setters after the empty one, with no checks or conversions.
 */
package eventor.hk.com.eventor.bean;

import java.io.Serializable;

public class SingleImageBean implements Serializable {
    private String sbujectID ;// id
    private String background_image ;// 图片
    private String aid ;// 活动ID
    private String page_type ;// 页面类型
    /**
     * Stored as given; nothing here verifies that it is a well-formed URL or that it agrees with
     * page_type.
     */
    private String url  ;// Url
    /**
     * A count kept as text, so it must be parsed before arithmetic and may be null when not set.
     */
    private String count_activity ;

    public SingleImageBean() {
    }

    /**
     * All arguments are Strings assigned by position, so two swapped arguments compile and land in
     * each other's fields.
     */
    public SingleImageBean(String sbujectID, String background_image, String aid, String page_type, String url, String count_activity) {
        this.sbujectID = sbujectID;
        this.background_image = background_image;
        this.aid = aid;
        this.page_type = page_type;
        this.url = url;
        this.count_activity = count_activity;
    }

    public String getSbujectID() {
        return sbujectID;
    }

    public void setSbujectID(String sbujectID) {
        this.sbujectID = sbujectID;
    }

    public String getBackground_image() {
        return background_image;
    }

    public void setBackground_image(String background_image) {
        this.background_image = background_image;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getPage_type() {
        return page_type;
    }

    public void setPage_type(String page_type) {
        this.page_type = page_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCount_activity() {
        return count_activity;
    }

    public void setCount_activity(String count_activity) {
        this.count_activity = count_activity;
    }
}

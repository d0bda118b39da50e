/*
 * Carries the values for one order as Strings with getters and setters. The class has only the
 * implicit no-argument constructor, so every field starts null.
 */
package eventor.hk.com.eventor.bean;

public class OrderBean {
    private String contentid;
    private String ordercontent;      // 详情页的数据
    /**
     * The count is text; parse it before multiplying by a price, and handle null or non-numeric
     * input.
     */
    private String ordernomber;      // 购票人数
    private String orderpiao;      // 票的描述
    /**
     * fielid is public, so code can change it directly without setFielid; both routes write the
     * same field.
     */
    public String fielid;

    public String getOrderlprice() {
        return orderlprice;
    }

    public void setOrderlprice(String orderlprice) {
        this.orderlprice = orderlprice;
    }

    public String getOrderpiao() {
        return orderpiao;
    }

    public void setOrderpiao(String orderpiao) {
        this.orderpiao = orderpiao;
    }

    /**
     * This field is declared between methods, but Java places no order on member declarations, so
     * the getter above reads it as usual.
     */
    private String orderlprice;
    public String getFielid() {
        return fielid;
    }

    public void setFielid(String fielid) {
        this.fielid = fielid;
    }

    private String orderpiaomuber;
    public String getOrderpiaomuber() {
        return orderpiaomuber;
    }

    public void setOrderpiaomuber(String orderpiaomuber) {
        this.orderpiaomuber = orderpiaomuber;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getOrdercontent() {
        return ordercontent;
    }

    public void setOrdercontent(String ordercontent) {
        this.ordercontent = ordercontent;
    }

    public String getOrdernomber() {
        return ordernomber;
    }

    public void setOrdernomber(String ordernomber) {
        this.ordernomber = ordernomber;
    }

}

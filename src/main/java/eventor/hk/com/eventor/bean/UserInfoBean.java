/*
 * Holds one user's profile as a plain mutable bean, filled either by the 30-argument constructor
 * or by one setter at a time, and read back through the matching getters. Every field is a String
 * except imagecarousel, which is a List<String>. Counts, ages and yes/no flags therefore arrive
 * and leave as text, and any caller doing arithmetic or comparisons must parse them itself.
 * Nothing is validated or converted on the way in or out, and toString renders all 30 fields on
 * one line for logging.
 */
package eventor.hk.com.eventor.bean;

import java.util.List;

/**
 * equals and hashCode are not overridden, so two instances holding identical values are unequal
 * unless they are the same object, and hash-based collections treat them as distinct keys.
 */
public class UserInfoBean {
    /**
     * Like every other field, this stays null until a constructor argument or a setter supplies a
     * value.
     */
    private String messagecount;
    private String isattestationvip;
    private String sex;

    /**
     * Copies its 30 arguments into the fields strictly by position, so argument order is the only
     * link between a value and its field. Because all but imagecarousel share the String type,
     * swapping two arguments still compiles and quietly stores values in the wrong fields. The
     * list passed as imagecarousel is stored by reference, so later changes the caller makes to it
     * show through getImagecarousel.
     */
    public UserInfoBean(String messagecount, String isattestationvip, String sex, List<String> imagecarousel, String imagecount, String userid, String username, String user_logo, String userage, String user_Constellation, String user_isvip, String user_isfollow, String user_followcount, String user_byfollowcount, String user_kindexponent, String user_beencount, String user_common_beencount, String user_collectcount, String user_common_collectcount, String user_circlecount, String user_common_circlecount, String user_interestcount, String user_common_interestcount, String user_islocale, String user_localecount, String user_common_beenidlist, String user_common_collectidlist, String user_common_circleidlist, String user_common_interestidlist, String ordernotevaluateorpaycount) {
        this.messagecount = messagecount;
        this.isattestationvip = isattestationvip;
        this.sex = sex;
        this.imagecarousel = imagecarousel;
        this.imagecount = imagecount;
        this.userid = userid;
        this.username = username;
        this.user_logo = user_logo;
        this.userage = userage;
        this.user_Constellation = user_Constellation;
        this.user_isvip = user_isvip;
        this.user_isfollow = user_isfollow;
        this.user_followcount = user_followcount;
        this.user_byfollowcount = user_byfollowcount;
        this.user_kindexponent = user_kindexponent;
        this.user_beencount = user_beencount;
        this.user_common_beencount = user_common_beencount;
        this.user_collectcount = user_collectcount;
        this.user_common_collectcount = user_common_collectcount;
        this.user_circlecount = user_circlecount;
        this.user_common_circlecount = user_common_circlecount;
        this.user_interestcount = user_interestcount;
        this.user_common_interestcount = user_common_interestcount;
        this.user_islocale = user_islocale;
        this.user_localecount = user_localecount;
        this.user_common_beenidlist = user_common_beenidlist;
        this.user_common_collectidlist = user_common_collectidlist;
        this.user_common_circleidlist = user_common_circleidlist;
        this.user_common_interestidlist = user_common_interestidlist;
        this.ordernotevaluateorpaycount = ordernotevaluateorpaycount;
    }

    /**
     * Leaves every field null, for code that fills the bean through setters one value at a time.
     */
    public UserInfoBean() {
    }

    /**
     * These fields are declared after the constructors, which Java allows, because field order in
     * a class body does not limit where constructors and methods may use them. imagecarousel is
     * the only field that is not a String.
     */
    private List<String> imagecarousel;
    /**
     * imagecount is stored as its own text and is never derived from imagecarousel, so the two can
     * disagree if only one of them is set.
     */
    private String imagecount;
    private String userid;
    private String username;
    private String user_logo;
    private String userage;
    private String user_Constellation;
    private String user_isvip;
    private String user_isfollow;
    private String user_followcount;
    private String user_byfollowcount;
    private String user_kindexponent;
    private String user_beencount;
    private String user_common_beencount;
    private String user_collectcount;
    private String user_common_collectcount;
    private String user_circlecount;
    private String user_common_circlecount;
    private String user_interestcount;
    private String user_common_interestcount;
    private String user_islocale;
    private String user_localecount;
    /**
     * Each of the four idlist fields holds a single String, not a List, so splitting it into
     * separate ids is left to whoever reads the value.
     */
    private String user_common_beenidlist;
    private String user_common_collectidlist;
    private String user_common_circleidlist;
    private String user_common_interestidlist;
    private String ordernotevaluateorpaycount;

    /**
     * Each getter returns the field exactly as stored, and each setter overwrites it without
     * checks, so null and empty values pass through unchanged.
     */
    public String getMessagecount() {
        return messagecount;
    }

    public void setMessagecount(String messagecount) {
        this.messagecount = messagecount;
    }

    public String getIsattestationvip() {
        return isattestationvip;
    }

    public void setIsattestationvip(String isattestationvip) {
        this.isattestationvip = isattestationvip;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list alter
     * this bean.
     */
    public List<String> getImagecarousel() {
        return imagecarousel;
    }

    /**
     * Stores the given reference. Passing null makes getImagecarousel return null and makes
     * toString print imagecarousel=null.
     */
    public void setImagecarousel(List<String> imagecarousel) {
        this.imagecarousel = imagecarousel;
    }

    public String getImagecount() {
        return imagecount;
    }

    public void setImagecount(String imagecount) {
        this.imagecount = imagecount;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUser_logo() {
        return user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }

    public String getUserage() {
        return userage;
    }

    public void setUserage(String userage) {
        this.userage = userage;
    }

    public String getUser_Constellation() {
        return user_Constellation;
    }

    public void setUser_Constellation(String user_Constellation) {
        this.user_Constellation = user_Constellation;
    }

    public String getUser_isvip() {
        return user_isvip;
    }

    public void setUser_isvip(String user_isvip) {
        this.user_isvip = user_isvip;
    }

    public String getUser_isfollow() {
        return user_isfollow;
    }

    public void setUser_isfollow(String user_isfollow) {
        this.user_isfollow = user_isfollow;
    }

    public String getUser_followcount() {
        return user_followcount;
    }

    public void setUser_followcount(String user_followcount) {
        this.user_followcount = user_followcount;
    }

    public String getUser_byfollowcount() {
        return user_byfollowcount;
    }

    public void setUser_byfollowcount(String user_byfollowcount) {
        this.user_byfollowcount = user_byfollowcount;
    }

    public String getUser_kindexponent() {
        return user_kindexponent;
    }

    public void setUser_kindexponent(String user_kindexponent) {
        this.user_kindexponent = user_kindexponent;
    }

    public String getUser_beencount() {
        return user_beencount;
    }

    public void setUser_beencount(String user_beencount) {
        this.user_beencount = user_beencount;
    }

    public String getUser_common_beencount() {
        return user_common_beencount;
    }

    public void setUser_common_beencount(String user_common_beencount) {
        this.user_common_beencount = user_common_beencount;
    }

    public String getUser_collectcount() {
        return user_collectcount;
    }

    public void setUser_collectcount(String user_collectcount) {
        this.user_collectcount = user_collectcount;
    }

    public String getUser_common_collectcount() {
        return user_common_collectcount;
    }

    public void setUser_common_collectcount(String user_common_collectcount) {
        this.user_common_collectcount = user_common_collectcount;
    }

    public String getUser_circlecount() {
        return user_circlecount;
    }

    public void setUser_circlecount(String user_circlecount) {
        this.user_circlecount = user_circlecount;
    }

    public String getUser_common_circlecount() {
        return user_common_circlecount;
    }

    public void setUser_common_circlecount(String user_common_circlecount) {
        this.user_common_circlecount = user_common_circlecount;
    }

    public String getUser_interestcount() {
        return user_interestcount;
    }

    public void setUser_interestcount(String user_interestcount) {
        this.user_interestcount = user_interestcount;
    }

    public String getUser_common_interestcount() {
        return user_common_interestcount;
    }

    public void setUser_common_interestcount(String user_common_interestcount) {
        this.user_common_interestcount = user_common_interestcount;
    }

    public String getUser_islocale() {
        return user_islocale;
    }

    public void setUser_islocale(String user_islocale) {
        this.user_islocale = user_islocale;
    }

    public String getUser_localecount() {
        return user_localecount;
    }

    public void setUser_localecount(String user_localecount) {
        this.user_localecount = user_localecount;
    }

    public String getUser_common_beenidlist() {
        return user_common_beenidlist;
    }

    public void setUser_common_beenidlist(String user_common_beenidlist) {
        this.user_common_beenidlist = user_common_beenidlist;
    }

    public String getUser_common_collectidlist() {
        return user_common_collectidlist;
    }

    public void setUser_common_collectidlist(String user_common_collectidlist) {
        this.user_common_collectidlist = user_common_collectidlist;
    }

    public String getUser_common_circleidlist() {
        return user_common_circleidlist;
    }

    public void setUser_common_circleidlist(String user_common_circleidlist) {
        this.user_common_circleidlist = user_common_circleidlist;
    }

    public String getUser_common_interestidlist() {
        return user_common_interestidlist;
    }

    public void setUser_common_interestidlist(String user_common_interestidlist) {
        this.user_common_interestidlist = user_common_interestidlist;
    }

    public String getOrdernotevaluateorpaycount() {
        return ordernotevaluateorpaycount;
    }

    public void setOrdernotevaluateorpaycount(String ordernotevaluateorpaycount) {
        this.ordernotevaluateorpaycount = ordernotevaluateorpaycount;
    }

    /**
     * Concatenates the fields in the same order as the constructor. String fields are wrapped in
     * single quotes, while imagecarousel uses the list's own toString without quotes. A null
     * String field prints as 'null' inside quotes, which looks the same as a field that actually
     * holds the text null.
     */
    @Override
    public String toString() {
        return "UserInfoBean{" +
                "messagecount='" + messagecount + '\'' +
                ", isattestationvip='" + isattestationvip + '\'' +
                ", sex='" + sex + '\'' +
                ", imagecarousel=" + imagecarousel +
                ", imagecount='" + imagecount + '\'' +
                ", userid='" + userid + '\'' +
                ", username='" + username + '\'' +
                ", user_logo='" + user_logo + '\'' +
                ", userage='" + userage + '\'' +
                ", user_Constellation='" + user_Constellation + '\'' +
                ", user_isvip='" + user_isvip + '\'' +
                ", user_isfollow='" + user_isfollow + '\'' +
                ", user_followcount='" + user_followcount + '\'' +
                ", user_byfollowcount='" + user_byfollowcount + '\'' +
                ", user_kindexponent='" + user_kindexponent + '\'' +
                ", user_beencount='" + user_beencount + '\'' +
                ", user_common_beencount='" + user_common_beencount + '\'' +
                ", user_collectcount='" + user_collectcount + '\'' +
                ", user_common_collectcount='" + user_common_collectcount + '\'' +
                ", user_circlecount='" + user_circlecount + '\'' +
                ", user_common_circlecount='" + user_common_circlecount + '\'' +
                ", user_interestcount='" + user_interestcount + '\'' +
                ", user_common_interestcount='" + user_common_interestcount + '\'' +
                ", user_islocale='" + user_islocale + '\'' +
                ", user_localecount='" + user_localecount + '\'' +
                ", user_common_beenidlist='" + user_common_beenidlist + '\'' +
                ", user_common_collectidlist='" + user_common_collectidlist + '\'' +
                ", user_common_circleidlist='" + user_common_circleidlist + '\'' +
                ", user_common_interestidlist='" + user_common_interestidlist + '\'' +
                ", ordernotevaluateorpaycount='" + ordernotevaluateorpaycount + '\'' +
                '}';
    }
}

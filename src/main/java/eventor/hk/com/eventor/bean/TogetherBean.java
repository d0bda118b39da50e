/*
 * Holds one person entry that mixes String, int and boolean fields, each reached through a getter
 * and setter; fields and accessors are interleaved, which Java allows in any order. With only the
 * implicit no-argument constructor, strings start null, ints start at 0 and togetherfollow starts
 * false, so a stored 0 cannot be told apart from an unset value.
 */
package eventor.hk.com.eventor.bean;

public class TogetherBean {
    private String togethername;

    public String getTogethername() {
        return togethername;
    }

    public void setTogethername(String togethername) {
        this.togethername = togethername;
    }

    /**
     * id is a String while myidid is an int; they are separate fields, and setting one does not
     * touch the other.
     */
    private String id;

    public int getTogetherage() {
        return togetherage;
    }

    public void setTogetherage(int togetherage) {
        this.togetherage = togetherage;
    }

    public int getTogetherindex() {
        return togetherindex;
    }

    public void setTogetherindex(int togetherindex) {
        this.togetherindex = togetherindex;
    }

    /**
     * The boolean getter uses the is prefix, so the JavaBeans property name is togetherfollow.
     */
    public boolean isTogetherfollow() {
        return togetherfollow;
    }

    public void setTogetherfollow(boolean togetherfollow) {
        this.togetherfollow = togetherfollow;
    }

    private String togeterhead;
    private int togetherage;
    private int togetherindex;
    private boolean togetherfollow;

    public String getTogeterhead() {
        return togeterhead;
    }

    public void setTogeterhead(String togeterhead) {
        this.togeterhead = togeterhead;
    }

    private String sex;
    private int  myidid;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getMyidid() {
        return myidid;
    }

    public void setMyidid(int myidid) {
        this.myidid = myidid;
    }

    /**
     * These String fields have no type check, so any text, empty or null, is stored as given.
     */
    private String carman ;
    private String guanzhule ;

    public String getCarman() {
        return carman;
    }

    public void setCarman(String carman) {
        this.carman = carman;
    }

    private String guanzhu ;
    private String xianchang ;
    private String vip ;

    public String getGuanzhule() {
        return guanzhule;
    }

    public void setGuanzhule(String guanzhule) {
        this.guanzhule = guanzhule;
    }

    public String getGuanzhu() {
        return guanzhu;
    }

    public void setGuanzhu(String guanzhu) {
        this.guanzhu = guanzhu;
    }

    public String getXianchang() {
        return xianchang;
    }

    public void setXianchang(String xianchang) {
        this.xianchang = xianchang;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

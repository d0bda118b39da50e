/*
 * Holds one message entry: its text fields, an in-memory selection flag, a sender id and a list of
 * parameter maps for the page it points to. Fields are set by the constructor or the setters and
 * read back unchanged, and toString prints the nine constructor values for logging. Unlike several
 * sibling beans, this class is not Serializable.
 */
package eventor.hk.com.eventor.bean;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class MyNewsBean {

    /**
     * Not set by the constructor and left out of toString, so a new instance starts false and a
     * toggled selection never shows in the printed form.
     */
    private boolean isSelect;
    private String messagecode;
    private String messagename;
    private String messagebody;
    private String messagelogo;
    private String messagedate;
    private String messageisread;
    private String skippage;
    private String pagename;
    // 页面参数的集合
    private ArrayList<LinkedTreeMap<String, Object>> pageparameter;

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The setter is named setSelect while the field is isSelect; Gson maps JSON by field name by
     * default, so the JSON key is isSelect.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Like isSelect, this field is outside the constructor and toString, so it stays null unless
     * setSenduserid is called.
     */
    private String senduserid;

    public String getSenduserid() {
        return senduserid;
    }

    public void setSenduserid(String senduserid) {
        this.senduserid = senduserid;
    }

    public MyNewsBean() {
    }

    /**
     * Stores the list argument itself, not a copy, so later changes the caller makes to that list
     * appear here.
     */
    public MyNewsBean(String messagecode, String messagename, String messagebody, String messagelogo, String messagedate, String messageisread, String skippage, String pagename, ArrayList<LinkedTreeMap<String, Object>> pageparameter) {
        this.messagecode = messagecode;
        this.messagename = messagename;
        this.messagebody = messagebody;
        this.messagelogo = messagelogo;
        this.messagedate = messagedate;
        this.messageisread = messageisread;
        this.skippage = skippage;
        this.pagename = pagename;
        this.pageparameter = pageparameter;
    }

    public String getMessagecode() {
        return messagecode;
    }

    public void setMessagecode(String messagecode) {
        this.messagecode = messagecode;
    }

    public String getMessagename() {
        return messagename;
    }

    public void setMessagename(String messagename) {
        this.messagename = messagename;
    }

    public String getMessagebody() {
        return messagebody;
    }

    public void setMessagebody(String messagebody) {
        this.messagebody = messagebody;
    }

    public String getMessagelogo() {
        return messagelogo;
    }

    public void setMessagelogo(String messagelogo) {
        this.messagelogo = messagelogo;
    }

    public String getMessagedate() {
        return messagedate;
    }

    public void setMessagedate(String messagedate) {
        this.messagedate = messagedate;
    }

    public String getMessageisread() {
        return messageisread;
    }

    public void setMessageisread(String messageisread) {
        this.messageisread = messageisread;
    }

    public String getSkippage() {
        return skippage;
    }

    public void setSkippage(String skippage) {
        this.skippage = skippage;
    }

    public String getPagename() {
        return pagename;
    }

    public void setPagename(String pagename) {
        this.pagename = pagename;
    }

    /**
     * Each map is Gson's LinkedTreeMap, the type Gson builds for JSON objects read into untyped
     * Object or Map positions; JSON numbers inside come back as Double, so a value 5 reads as 5.0
     * and must be converted before use as an int.
     */
    public ArrayList<LinkedTreeMap<String, Object>> getPageparameter() {
        return pageparameter;
    }

    public void setPageparameter(ArrayList<LinkedTreeMap<String, Object>> pageparameter) {
        this.pageparameter = pageparameter;
    }

    /**
     * Null fields print as the text null; pageparameter prints through the list's own toString,
     * which lists each map's entries.
     */
    @Override
    public String toString() {
        return "MyNewsBean{" +
                "messagecode='" + messagecode + '\'' +
                ", messagename='" + messagename + '\'' +
                ", messagebody='" + messagebody + '\'' +
                ", messagelogo='" + messagelogo + '\'' +
                ", messagedate='" + messagedate + '\'' +
                ", messageisread='" + messageisread + '\'' +
                ", skippage='" + skippage + '\'' +
                ", pagename='" + pagename + '\'' +
                ", pageparameter=" + pageparameter +
                '}';
    }
}

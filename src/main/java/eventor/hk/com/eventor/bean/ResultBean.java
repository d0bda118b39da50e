/*
 * Reply envelope: Home_pageFragment treats success 0 as a failure and shows msg, and otherwise
 * passes data on.
 */
package eventor.hk.com.eventor.bean;

import com.google.gson.internal.LinkedTreeMap;

public class ResultBean {
    private int success;
    private String msg;
    private LinkedTreeMap<String, Object> data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public LinkedTreeMap<String, Object> getData() {
        return data;
    }
}

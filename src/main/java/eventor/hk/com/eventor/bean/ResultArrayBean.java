/*
 * Same reply envelope as ResultBean, except that data is a list of untyped maps instead of one
 * map.
 */
package eventor.hk.com.eventor.bean;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class ResultArrayBean {
    private int success;
    private String msg;
    private ArrayList<LinkedTreeMap<String, Object>> data;

    public int getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<LinkedTreeMap<String, Object>> getData() {
        return data;
    }
}

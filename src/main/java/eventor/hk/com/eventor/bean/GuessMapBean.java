/*
 * Wraps a list of untyped Gson maps, each read by key rather than as a bean.
 */
package eventor.hk.com.eventor.bean;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class GuessMapBean {
    private ArrayList<LinkedTreeMap<String, Object>> data;

    public ArrayList<LinkedTreeMap<String, Object>> getData() {
        return data;
    }
}

/*
 * One home topic section. Home_pageFragment clears the raw maps Gson puts in data and refills it
 * with LargeTitleBean objects.
 */
package eventor.hk.com.eventor.bean;

import java.util.List;

public class HomeBean {
    private String id;
    private String name;
    private String isMore;
    private List<Object> data;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIsMore() {
        return isMore;
    }

    public List<Object> getData() {
        return data;
    }
}

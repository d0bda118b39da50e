/*
 * Groups an id, a name and a count with two lists, one of HorizeontalTitleBean items and one of
 * LargeTitleBean items, as a single Serializable unit.
 */
package eventor.hk.com.eventor.bean;

import java.io.Serializable;
import java.util.List;

public class ListTitlelBean implements Serializable {
    private String id;
    private String name;
    /**
     * count is a separate String and is not computed from either list, so nothing keeps it equal
     * to their sizes.
     */
    private String count;
    private List<HorizeontalTitleBean> titlelist;
    /**
     * Lists are stored and returned by reference, so changes a caller makes to a list show through
     * this object; serializing an instance also serializes every element, so both lists and their
     * elements must be serializable.
     */
    private List<LargeTitleBean> topiclist;

    public ListTitlelBean() {
    }

    public ListTitlelBean(String id, String name, String count, List<HorizeontalTitleBean> titlelist, List<LargeTitleBean> topiclist) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.titlelist = titlelist;
        this.topiclist = topiclist;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<HorizeontalTitleBean> getTitlelist() {
        return titlelist;
    }

    public void setTitlelist(List<HorizeontalTitleBean> titlelist) {
        this.titlelist = titlelist;
    }

    public List<LargeTitleBean> getTopiclist() {
        return topiclist;
    }

    public void setTopiclist(List<LargeTitleBean> topiclist) {
        this.topiclist = topiclist;
    }
}

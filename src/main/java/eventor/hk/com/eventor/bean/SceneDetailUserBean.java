/*
 * uid and a relative picture path; SceneDetailsGridAdapter adds the host to the path and compares
 * the uid.
 */
package eventor.hk.com.eventor.bean;

public class SceneDetailUserBean {
    private String uid;
    private String path;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

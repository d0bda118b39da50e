/*
 * Holds one carousel entry: an image url, which ImageCycleView loads and shows, and a content
 * string that ImageCycleView never reads.
 */
package eventor.hk.com.eventor.imagecycle;

public class ADInfo {
    private String url;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

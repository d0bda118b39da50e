/*
 * Single mutable prompt string; CoreAdapter shows it as a row.
 */
package eventor.hk.com.eventor.bean;

public class CoreBean {
    private String prompt;

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}

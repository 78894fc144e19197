/*
 * Holds only the URL of one damage-assessment recording.
 */
package cn.torveto.app.callservice.entity;

/**
 * 定损录音
 */
public class RecordBean {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

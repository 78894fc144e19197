/*
 * Holds only the URL of one damage-assessment picture.
 */
package cn.torveto.app.callservice.entity;

/**
 * 定损图片
 */
public class LostPictureBean {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

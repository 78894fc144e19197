/*
 * Wraps the single data string returned for the arrival QR code.
 */
package cn.torveto.app.callservice.entity;

/**
 * 确认到达二维码的内容
 */
public class ImageBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

/*
 * Generic server reply with code and message. data is a single string, so replies with structured
 * data need their own bean.
 */
package cn.torveto.app.callservice.refractor;

/**
 * 通用结果: code, message, data(如新请求的 requestID)
 */
public class CommonBean {

    private String code;
    private String message;
    /**
     * A plain string, for example the new request's ID; it is null when the reply has none.
     */
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

/*
 * Holds the result of a logout as two strings, code and message, with plain getters and setters
 * and no checks.
 */
package cn.torveto.app.callservice.refractor;

/**
 * 退出登录的结果
 */
public class ExitBean {

    private String code;
    private String message;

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
}

/*
 * Reply to a verification-code request, holding a result code and a server message.
 */
package cn.torveto.app.callservice.refractor;

/**
 * 获取验证码的结果
 */
public class AuthCodeBean {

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

/*
 * Login reply holding a code and a message, with data carrying the token on success.
 */
package cn.torveto.app.callservice.refractor;

/**
 * 登录结果,成功时 data 带 token
 */
public class EnterBean {

    private String code;
    private String message;
    /**
     * Null on failed logins that return no data, so check it before reading the token.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Kept as an opaque string that the shown code never parses.
         */
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}

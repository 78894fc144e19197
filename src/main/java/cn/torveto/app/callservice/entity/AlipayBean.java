/*
 * Server reply carrying Alipay parameters: a code, plus data holding the order string and its
 * signature. These fit the orderInfo and sign arguments of callAlipay.
 */
package cn.torveto.app.callservice.entity;

/**
 * 支付宝支付参数
 */
public class AlipayBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Field names keep the JSON keys' underscores so a JSON mapper can fill them by name.
         */
        private String sign_string;
        private String sign;

        public String getSign_string() {
            return sign_string;
        }

        public void setSign_string(String sign_string) {
            this.sign_string = sign_string;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}

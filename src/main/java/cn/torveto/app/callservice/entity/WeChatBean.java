/*
 * Server reply with WeChat Pay parameters, parsed with fastjson. It has a code, and data holding
 * the fields a payment request needs. Field names match the JSON keys, except package, which is a
 * Java keyword.
 */
package cn.torveto.app.callservice.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 微信支付参数
 */
public class WeChatBean {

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

        private String appid;
        private String partnerid;
        private String prepayid;
        /** JSON 键为 package(Java 关键字) */
        @JSONField(name = "package")
        private String package_;
        private String noncestr;
        /**
         * Kept as a string, like the nonce and the signature, so each can be passed on exactly as
         * received.
         */
        private String timestamp;
        /**
         * Computed over the other parameters, so none of them may be changed before the payment
         * request is made.
         */
        private String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        /**
         * The accessors keep the trailing underscore; the mapping to the JSON key comes from the
         * annotation on the field.
         */
        public String getPackage_() {
            return package_;
        }

        public void setPackage_(String package_) {
            this.package_ = package_;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}

/*
 * Reply to a check for an ongoing rescue request: a code, and data with the request and the
 * rescuer's response. Both reuse the types of OrderSentDetailBean.
 */
package cn.torveto.app.callservice.entity;

/**
 * 进行中的救援请求(code 为 exist 时有 data)
 */
public class ExistOrderBean {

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
         * Typed as OrderSentDetailBean.RequestBean, so the ongoing request has the same fields as
         * an order detail.
         */
        private OrderSentDetailBean.RequestBean request;
        /**
         * Check for null before reading the rescuer, since data may describe a request no one has
         * taken yet.
         */
        private ResponseBean response;

        public OrderSentDetailBean.RequestBean getRequest() {
            return request;
        }

        public void setRequest(OrderSentDetailBean.RequestBean request) {
            this.request = request;
        }

        public ResponseBean getResponse() {
            return response;
        }

        public void setResponse(ResponseBean response) {
            this.response = response;
        }

        /** 救援人员及其位置, 与订单详情相同 */
        public static class ResponseBean extends OrderSentDetailBean.ResponseBean {
        }
    }
}

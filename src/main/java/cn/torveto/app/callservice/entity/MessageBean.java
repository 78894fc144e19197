/*
 * Push message body parsed from JSON. type names the event, and data carries the request ID, the
 * rescuer and the rescuer's position. The rescuer reuses the rescuer type of OrderSentDetailBean.
 */
package cn.torveto.app.callservice.entity;

import java.util.List;

/**
 * 推送消息: rescue_response, location_update, rescue_meet, rescue_leave
 */
public class MessageBean {

    /**
     * The only field that tells the events apart, so check it before reading data.
     */
    private String type;
    private DataBean data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Lets the receiver match the event to its own request and skip events for other requests.
         */
        private String requestID;
        /**
         * Reuses OrderSentDetailBean's RescuerBean, so pushed rescuers parse with the same fields
         * as order details.
         */
        private OrderSentDetailBean.ResponseBean.RescuerBean rescuer;
        /** 救援人员位置 [经度, 纬度] */
        private List<Double> location;

        public String getRequestID() {
            return requestID;
        }

        public void setRequestID(String requestID) {
            this.requestID = requestID;
        }

        public OrderSentDetailBean.ResponseBean.RescuerBean getRescuer() {
            return rescuer;
        }

        public void setRescuer(OrderSentDetailBean.ResponseBean.RescuerBean rescuer) {
            this.rescuer = rescuer;
        }

        public List<Double> getLocation() {
            return location;
        }

        public void setLocation(List<Double> location) {
            this.location = location;
        }
    }
}

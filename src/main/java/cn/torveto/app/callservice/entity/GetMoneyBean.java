/*
 * Price reply for an order: data holds the order ID and the price.
 */
package cn.torveto.app.callservice.entity;

/**
 * 订单价格(单位:分)和订单号
 */
public class GetMoneyBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String orderID;
        /**
         * In fen, per the class comment. For example, 1250 means 12.50 yuan, so divide by 100 to
         * show yuan.
         */
        private double price;

        public String getOrderID() {
            return orderID;
        }

        public void setOrderID(String orderID) {
            this.orderID = orderID;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }
}

/*
 * Rescue order detail as parsed from the server. request describes the call for help (ID, car,
 * status and position), and response describes the rescuer who took it. Every nested type is
 * Serializable, so the whole object can be put in an Intent or Bundle. ExistOrderBean and
 * MessageBean reuse RequestBean, ResponseBean and RescuerBean, so changes here affect how their
 * replies parse.
 */
package cn.torveto.app.callservice.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 救援订单详情,response 在接单前为空
 */
public class OrderSentDetailBean implements Serializable {

    private RequestBean request;
    /**
     * Check for null before reading the rescuer, because it is absent until someone accepts.
     */
    private ResponseBean response;

    public RequestBean getRequest() {
        return request;
    }

    public void setRequest(RequestBean request) {
        this.request = request;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    /**
     * Static so it needs no outer instance, and other classes name it as
     * OrderSentDetailBean.RequestBean.
     */
    public static class RequestBean implements Serializable {

        private String requestID;
        /**
         * GarageBean must stay Serializable for this class to serialize.
         */
        private GarageBean car;
        /**
         * The status arrives as an object with a value string, so read it with
         * getStatus().getValue().
         */
        private StatusBean status;
        /** 求援者位置 [经度, 纬度] */
        private List<Double> location;

        public String getRequestID() {
            return requestID;
        }

        public void setRequestID(String requestID) {
            this.requestID = requestID;
        }

        public GarageBean getCar() {
            return car;
        }

        public void setCar(GarageBean car) {
            this.car = car;
        }

        public StatusBean getStatus() {
            return status;
        }

        public void setStatus(StatusBean status) {
            this.status = status;
        }

        public List<Double> getLocation() {
            return location;
        }

        public void setLocation(List<Double> location) {
            this.location = location;
        }

        /**
         * Holds only the status value; it must stay Serializable like its parent.
         */
        public static class StatusBean implements Serializable {

            private String value;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }

    /**
     * Subclassed by ExistOrderBean's ResponseBean, so fields added here also appear there.
     */
    public static class ResponseBean implements Serializable {

        private RescuerBean rescuer;
        /** 接单时救援人员的位置 [经度, 纬度] */
        private List<Double> location;

        public RescuerBean getRescuer() {
            return rescuer;
        }

        public void setRescuer(RescuerBean rescuer) {
            this.rescuer = rescuer;
        }

        /**
         * Differs from the rescuer's own location: this one is fixed at acceptance, while
         * rescuer.location is the latest position.
         */
        public List<Double> getLocation() {
            return location;
        }

        public void setLocation(List<Double> location) {
            this.location = location;
        }

        /**
         * Also used by MessageBean for push events, so changing its fields changes how those
         * messages parse.
         */
        public static class RescuerBean implements Serializable {

            private String name;
            /**
             * Kept as a string, so no digits or letters are lost to numeric parsing.
             */
            private String identityNo;
            private String portraits;
            /**
             * A nested account object that holds only the rescuer's mobile number.
             */
            private AccountBean account;
            /** 救援人员当前位置 [经度, 纬度] */
            private List<Double> location;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIdentityNo() {
                return identityNo;
            }

            public void setIdentityNo(String identityNo) {
                this.identityNo = identityNo;
            }

            public String getPortraits() {
                return portraits;
            }

            public void setPortraits(String portraits) {
                this.portraits = portraits;
            }

            public AccountBean getAccount() {
                return account;
            }

            public void setAccount(AccountBean account) {
                this.account = account;
            }

            public List<Double> getLocation() {
                return location;
            }

            public void setLocation(List<Double> location) {
                this.location = location;
            }

            /**
             * Must stay Serializable, or serializing the whole order detail would fail at this
             * field.
             */
            public static class AccountBean implements Serializable {

                private String mobile;

                public String getMobile() {
                    return mobile;
                }

                public void setMobile(String mobile) {
                    this.mobile = mobile;
                }
            }
        }
    }
}

/*
 * One page of the user's order list as parsed from JSON. data is a list of entries. Each entry has
 * a request ID, code, time, status name, type name, and accept describing the rescuer who took it.
 */
package cn.torveto.app.callservice.entity;

import java.util.List;

/**
 * 我的订单列表(救援/预约)的一页
 */
public class RequestData {

    /**
     * Left null if the reply has no data key, so check it before iterating; an empty list means no
     * orders on this page.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String requestID;
        private String code;
        /** 毫秒 */
        private long requestTime;
        /**
         * Status and type are objects with only a name, so show them with getStatus().getName()
         * and getType().getName().
         */
        private StatusBean status;
        private TypeBean type;
        /** 未接单时为空 */
        private AcceptBean accept;

        public String getRequestID() {
            return requestID;
        }

        public void setRequestID(String requestID) {
            this.requestID = requestID;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /**
         * Already in milliseconds, so no multiplying by 1000 is needed where a millisecond time is
         * expected; a missing value reads as 0.
         */
        public long getRequestTime() {
            return requestTime;
        }

        public void setRequestTime(long requestTime) {
            this.requestTime = requestTime;
        }

        public StatusBean getStatus() {
            return status;
        }

        public void setStatus(StatusBean status) {
            this.status = status;
        }

        public TypeBean getType() {
            return type;
        }

        public void setType(TypeBean type) {
            this.type = type;
        }

        /**
         * Check for null before calling getRescuer(), since no rescuer exists until someone
         * accepts.
         */
        public AcceptBean getAccept() {
            return accept;
        }

        public void setAccept(AcceptBean accept) {
            this.accept = accept;
        }

        /**
         * Status and type are separate classes with the same single field, matching two separate
         * JSON objects.
         */
        public static class StatusBean {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        public static class TypeBean {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Has its own slim rescuer type holding only a name and a mobile, unlike the richer one in
         * OrderSentDetailBean.
         */
        public static class AcceptBean {

            private RescuerBean rescuer;

            public RescuerBean getRescuer() {
                return rescuer;
            }

            public void setRescuer(RescuerBean rescuer) {
                this.rescuer = rescuer;
            }

            /**
             * Kept apart from OrderSentDetailBean's RescuerBean, so the list parses only the two
             * fields it shows.
             */
            public static class RescuerBean {

                private String name;
                private AccountBean account;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public AccountBean getAccount() {
                    return account;
                }

                public void setAccount(AccountBean account) {
                    this.account = account;
                }

                /**
                 * Nested to match the account object; it holds only the mobile number.
                 */
                public static class AccountBean {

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
}

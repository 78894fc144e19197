package cn.torveto.app.callservice.entity;

import java.util.List;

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

        private RequestBean request;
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

        public static class RequestBean {

            private String requestID;
            private StatusBean status;

            public String getRequestID() {
                return requestID;
            }

            public void setRequestID(String requestID) {
                this.requestID = requestID;
            }

            public StatusBean getStatus() {
                return status;
            }

            public void setStatus(StatusBean status) {
                this.status = status;
            }

            public static class StatusBean {

                private String value;

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }

        public static class ResponseBean {

            private RescuerBean rescuer;
            /** 接单时救援人员的位置 [经度, 纬度] */
            private List<Double> location;

            public RescuerBean getRescuer() {
                return rescuer;
            }

            public void setRescuer(RescuerBean rescuer) {
                this.rescuer = rescuer;
            }

            public List<Double> getLocation() {
                return location;
            }

            public void setLocation(List<Double> location) {
                this.location = location;
            }

            public static class RescuerBean {

                private String name;
                private String identityNo;
                private String portraits;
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

package cn.torveto.app.callservice.entity;

import java.util.List;

/**
 * 推送消息: rescue_response, location_update, rescue_meet, rescue_leave
 */
public class MessageBean {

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

        private String requestID;
        private RescuerBean rescuer;
        /** 救援人员位置 [经度, 纬度] */
        private List<Double> location;

        public String getRequestID() {
            return requestID;
        }

        public void setRequestID(String requestID) {
            this.requestID = requestID;
        }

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
        }
    }
}

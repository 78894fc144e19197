/*
 * One nearby idle rescuer as parsed from the server: name, portrait, contact account and position.
 */
package cn.torveto.app.callservice.entity;

import java.util.List;

/**
 * 附近空闲的救援人员
 */
public class AroundBean {

    private String name;
    private String portraits;
    /**
     * A separate nested object that holds only the mobile number under the JSON account key.
     */
    private AccountBean account;
    /** [经度, 纬度] */
    private List<Double> location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * Index order follows the JSON array, so a latitude-first constructor needs get(1) first and
     * get(0) second.
     */
    public List<Double> getLocation() {
        return location;
    }

    public void setLocation(List<Double> location) {
        this.location = location;
    }

    /**
     * Static so it needs no outer instance; it mirrors the account object in the reply.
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

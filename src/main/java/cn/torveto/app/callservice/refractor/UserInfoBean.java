/*
 * Holds the current user's profile as nested objects, with nothing but plain getters and setters.
 * The top level holds only data; data carries name, birthday and portraits as strings, and gender
 * and account as objects of their own.
 */
package cn.torveto.app.callservice.refractor;

/**
 * 当前用户资料
 */
public class UserInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every profile field is read through this object, so a null data leaves name, gender and
     * mobile all unreachable.
     */
    public static class DataBean {

        private String name;
        private String birthday;
        private String portraits;
        private GenderBean gender;
        private AccountBean account;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getPortraits() {
            return portraits;
        }

        public void setPortraits(String portraits) {
            this.portraits = portraits;
        }

        public GenderBean getGender() {
            return gender;
        }

        public void setGender(GenderBean gender) {
            this.gender = gender;
        }

        public AccountBean getAccount() {
            return account;
        }

        public void setAccount(AccountBean account) {
            this.account = account;
        }

        /**
         * Gender is an object with a name field rather than a plain string, so reading it takes
         * getGender().getName().
         */
        public static class GenderBean {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * The mobile number sits one level down, under account, as getAccount().getMobile().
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

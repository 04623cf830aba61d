/*
 * Gson-style answer of a phone login. The code tells success (200), and the nested User carries
 * the nickname, token, head image URL and sex.
 */
package com.jalbedor.voicesynthesis.bean;

/**
 * The account server's answer to a phone login: a code (200 on success), a message and the
 * user's detail.
 */
public class UserBean {
    private int code;
    private String msg;
    private User detail;

    public int getCode() {
        return code;
    }

    public User getDetail() {
        return detail;
    }

    /**
     * Nickname, token and head image URL can be replaced through setters; sex can only be read.
     */
    public static class User {
        private String nickname;
        private String token;
        private String headimgurl;
        private int sex;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public void setHeadimgurl(String headimgurl) {
            this.headimgurl = headimgurl;
        }

        public int getSex() {
            return sex;
        }
    }
}

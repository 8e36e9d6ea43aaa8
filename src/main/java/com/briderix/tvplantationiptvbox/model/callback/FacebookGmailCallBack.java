/*
 * Groups one immutable value class, Logindetail, the username and password pair that
 * AccountService.getAccounts builds from stored rows and LoginActivity passes to its list adapter.
 */
package com.briderix.tvplantationiptvbox.model.callback;

public class FacebookGmailCallBack {

    /** A stored login: the credentials a row shows and submits. */
    public static class Logindetail {
        private final String username;
        private final String password;

        public Logindetail(String username, String password) {
            this.username = username;
            this.password = password;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }
}

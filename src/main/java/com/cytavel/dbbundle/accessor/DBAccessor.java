package com.cytavel.dbbundle.accessor;

/**
 * Entry to the locally stored user session (minimal version written by part base-web for the
 * base screens; the owner, core-infra, replaces it with the table-backed one).
 */
public class DBAccessor {

    private static final DBAccessor INSTANCE = new DBAccessor();

    private final UserAccessor userAccessor = new UserAccessor();

    public static DBAccessor getInstance() {
        return INSTANCE;
    }

    public UserAccessor getUserAccessor() {
        return userAccessor;
    }

    public UserAccessor getUserDBAccessor() {
        return userAccessor;
    }

    public UserAccessor getUserInfoAccessor() {
        return userAccessor;
    }

    /**
     * The logged-in user's token, ticket and user info JSON; empty when logged out.
     */
    public static class UserAccessor {
        private String token;
        private String ticket;
        private String userInfoJson;

        public synchronized String getToken() {
            return token;
        }

        public synchronized String getTicket() {
            return ticket;
        }

        /** The user guid carried in the stored user info JSON, or null. */
        public synchronized String getUserGuid() {
            if (userInfoJson == null) return null;
            try {
                return new org.json.JSONObject(userInfoJson).optString("guid", null);
            } catch (org.json.JSONException e) {
                return null;
            }
        }

        public synchronized String getUserInfoJson() {
            return userInfoJson;
        }

        public synchronized void saveLogin(String token, String ticket, String userInfoJson) {
            this.token = token;
            this.ticket = ticket;
            this.userInfoJson = userInfoJson;
        }

        public synchronized void logout() {
            token = null;
            ticket = null;
            userInfoJson = null;
        }
    }
}

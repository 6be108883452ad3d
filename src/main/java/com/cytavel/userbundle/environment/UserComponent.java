package com.cytavel.userbundle.environment;

/** Holds the user module's environment, set up by UserModule with the app's env tag. */
public class UserComponent {
    private static final UserComponent INSTANCE = new UserComponent();
    private UserEnvironment environment;

    public static UserComponent getInstance() {
        return INSTANCE;
    }

    public synchronized void init(String envTag) {
        environment = new UserEnvironment(envTag);
    }

    /** Null until init ran. */
    public UserEnvironment getEnvironment() {
        return environment;
    }

    /** The environment, made for "pro" when init has not run yet. */
    public synchronized UserEnvironment getUserEnvironment() {
        if (environment == null) {
            init("pro");
        }
        return environment;
    }
}

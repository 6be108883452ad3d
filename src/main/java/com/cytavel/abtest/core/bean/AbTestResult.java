/*
 * A value object that CytaVelAbTest returns; its fields are final, set once in the constructor and
 * only read through getters. The five-argument constructor delegates with null versionArgs, which
 * the default-version path uses, and the six-argument one carries the picked version's args.
 */
package com.cytavel.abtest.core.bean;

import java.util.Map;

/**
 * The version an experiment gives this user. resultType: 0 fresh from the server, 1 from the
 * local cache, 2 the default version (no data or an error; errorInfo says which).
 */
public class AbTestResult {
    private final String experimentId;
    private final String versionID;
    private final Map<String, String> env;
    private final int resultType;
    /**
     * read passes null here in both of the branches it builds itself.
     */
    private final AbTestErrorInfo errorInfo;
    /**
     * Null for a default-version result; otherwise the picked experiment's args, which may
     * themselves be null.
     */
    private final Map<String, String> versionArgs;

    public AbTestResult(String experimentId, String versionID, Map<String, String> env, int resultType,
                        AbTestErrorInfo errorInfo) {
        this(experimentId, versionID, env, resultType, errorInfo, null);
    }

    public AbTestResult(String experimentId, String versionID, Map<String, String> env, int resultType,
                        AbTestErrorInfo errorInfo, Map<String, String> versionArgs) {
        this.experimentId = experimentId;
        this.versionID = versionID;
        this.env = env;
        this.resultType = resultType;
        this.errorInfo = errorInfo;
        this.versionArgs = versionArgs;
    }

    public String getExperimentId() {
        return experimentId;
    }

    public String getVersionID() {
        return versionID;
    }

    public Map<String, String> getEnv() {
        return env;
    }

    public int getResultType() {
        return resultType;
    }

    public AbTestErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public Map<String, String> getVersionArgs() {
        return versionArgs;
    }
}

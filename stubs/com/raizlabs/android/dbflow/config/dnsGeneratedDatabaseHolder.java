package com.raizlabs.android.dbflow.config;

/**
 * Stand-in for the holder DBFlow's annotation processor generates for the DNS module: it declares
 * nothing itself; FlowManager builds the @Database / @Table definitions from their annotations.
 */
public final class dnsGeneratedDatabaseHolder extends DatabaseHolder {
}

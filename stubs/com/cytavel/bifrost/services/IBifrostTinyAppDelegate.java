package com.cytavel.bifrost.services;

/** Part of the Bifrost mini-app SDK stand-in: the mini-app a plugin call came from. */
public interface IBifrostTinyAppDelegate {
    String getTinyAppId();
}

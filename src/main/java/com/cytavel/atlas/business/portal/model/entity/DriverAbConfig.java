package com.cytavel.atlas.business.portal.model.entity;

/**
 * A/B configuration handed to the home page by {@code PortalPresenter.View#showAbConfig}.
 */
public class DriverAbConfig {
}

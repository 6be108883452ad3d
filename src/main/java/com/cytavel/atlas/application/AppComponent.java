package com.cytavel.atlas.application;

/**
 * The app-wide component that {@link App#component()} hands out.
 */
public class AppComponent {
}

package com.cytavel.platform.service.bottomtab;

/** How a tab badge shows: a count, or a plain dot. */
public enum BottomDotStyle {
    NUMBER,
    DOT
}

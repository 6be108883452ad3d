package com.cytavel.bundlelibrary.scheme;

/** Base of each module's scheme definitions (a module's subclass holds its paths). */
public class SchemeConfig {
}

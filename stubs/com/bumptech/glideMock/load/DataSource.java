package com.bumptech.glideMock.load;

/** Stand-in (Glide 4 API, package glideMock): where a result came from. */
public enum DataSource { LOCAL, REMOTE, DATA_DISK_CACHE, RESOURCE_DISK_CACHE, MEMORY_CACHE }

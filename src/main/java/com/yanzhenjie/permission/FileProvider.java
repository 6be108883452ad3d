package com.yanzhenjie.permission;

/** The library's own file provider, declared apart from the app's other providers. */
public class FileProvider extends androidx.core.content.FileProvider {
}

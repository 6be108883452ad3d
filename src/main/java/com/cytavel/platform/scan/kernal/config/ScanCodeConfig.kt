package com.cytavel.platform.scan.kernal.config

/**
 * The app's scan settings, handed to ScanEngine.setConfig.
 */
interface ScanCodeConfig

package com.cytavel.hotfix.reporter;

/**
 * Stand-in for the hotfix SDK's reporters (patch load / patch result listeners). The stand-in
 * applies no patches, so there is nothing to report.
 */
public class HelloTinkerReporters {
}

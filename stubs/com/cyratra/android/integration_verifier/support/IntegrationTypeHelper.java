// Stand-in for the news feed SDK (package renamed to com.cyratra.android), which needs its servers:
// the names of the integration types (-1 none, 1 widget, 2 native, 3 web).
package com.cyratra.android.integration_verifier.support;

public final class IntegrationTypeHelper {

    public static String getName(int integrationType) {
        switch (integrationType) {
            case 1:
                return "Widget";
            case 2:
                return "Native";
            case 3:
                return "Web";
            default:
                return "Unknown";
        }
    }
}

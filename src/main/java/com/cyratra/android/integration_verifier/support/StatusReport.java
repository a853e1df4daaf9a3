/*
 * Builds a plain-text status report: a fixed header line, then one line per appended entry, each
 * ended with the system line separator.
 */
package com.cyratra.android.integration_verifier.support;

import android.text.TextUtils;

public final class StatusReport {
    private StringBuilder reportBuilder;

    public StatusReport() {
        reset();
    }

    /**
     * Replaces the builder instead of truncating it, so clear() leaves only the header.
     */
    private void reset() {
        this.reportBuilder = new StringBuilder();
        this.reportBuilder.append("Integration Status Report:");
        this.reportBuilder.append(System.getProperty("line.separator"));
    }

    public final void clear() {
        reset();
    }

    public final void appendLine(String line) {
        // A null or empty line throws IntegrationVerifierException, which also logs the message.
        if (!TextUtils.isEmpty(line)) {
            this.reportBuilder.append(line);
            this.reportBuilder.append(System.getProperty("line.separator"));
            return;
        }
        throw new IntegrationVerifierException("StatusReport | appendStatus | appendLine is empty or null!");
    }
}

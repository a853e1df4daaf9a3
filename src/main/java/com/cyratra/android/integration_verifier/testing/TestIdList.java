/*
 * Keeps test IDs in the order they were passed, duplicates included, and hands out the live list.
 */
package com.cyratra.android.integration_verifier.testing;

import java.util.ArrayList;

public final class TestIdList {
    private ArrayList<Integer> testIds = new ArrayList<>();

    /**
     * Calling with no arguments gives an empty list, which VerificationRequest refuses.
     */
    public TestIdList(int... ids) {
        int i = 0;
        while (i < ids.length) {
            this.testIds.add(Integer.valueOf(ids[i]));
            i++;
        }
    }

    public final boolean isEmpty() {
        return this.testIds.isEmpty();
    }

    public final ArrayList<Integer> getTestIds() {
        return this.testIds;
    }
}

/*
 * Immutable value object for how a processed batch ends; callers build one through the static
 * factories, then read the kind, how many entries to remove and the retry delay.
 */
package com.adobe.marketing.mobile;

/**
 * Result of processing a batch: done, retry the whole batch, or remove a resolved head and retry the rest.
 */
class BatchOutcome {
    private final Kind kind;
    private final int removeCount;
    private final int retryDelaySeconds;

    private BatchOutcome(final Kind kind, final int removeCount, final int retryDelaySeconds) {
        this.kind = kind;
        this.removeCount = removeCount;
        this.retryDelaySeconds = retryDelaySeconds;
    }


    static BatchOutcome done(final int resolvedCount) {
        return new BatchOutcome(Kind.DONE, resolvedCount, 0);
    }

    /**
     * The remove count is zero, so nothing leaves the batch before the retry.
     */
    static BatchOutcome retryBatch(final int retryDelaySeconds) {
        return new BatchOutcome(Kind.RETRY, 0, retryDelaySeconds);
    }

    /**
     * For example, partialRemove(3, 30) has a remove count of 3 and a delay of 30 seconds.
     */
    static BatchOutcome partialRemove(final int resolvedHeadCount, final int retryDelaySeconds) {
        return new BatchOutcome(Kind.PARTIAL_REMOVE, resolvedHeadCount, retryDelaySeconds);
    }

    Kind getKind() {
        return kind;
    }

    int getRemoveCount() {
        return removeCount;
    }

    int getRetryDelaySeconds() {
        return retryDelaySeconds;
    }

    enum Kind {DONE, RETRY, PARTIAL_REMOVE}
}

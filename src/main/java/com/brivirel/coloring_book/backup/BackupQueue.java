package com.brivirel.coloring_book.backup;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The files of a backup that the drive has not confirmed yet, by tracking tag
 * ("userId:fileName").
 */
public class BackupQueue {

    private final Set<String> pending = Collections.synchronizedSet(new LinkedHashSet<>());

    public void add(String trackingTag) {
        pending.add(trackingTag);
    }

    public void markCompleted(String trackingTag) {
        pending.remove(trackingTag);
    }

    public boolean isEmpty() {
        return pending.isEmpty();
    }
}

package com.brivirel.coloring_book.backup;

/**
 * One step of a backup or restore run, as BackupProcessService shows it: 0 completed, 1 preparing,
 * 2 nothing to back up, 3 nothing to restore, 4 a file of total done, 5 finishing.
 */
public class BackupState {

    public static final int COMPLETED = 0;
    public static final int PREPARING = 1;
    public static final int NOTHING_TO_BACKUP = 2;
    public static final int NOTHING_TO_RESTORE = 3;
    public static final int PROGRESS = 4;
    public static final int FINISHING = 5;

    private final int state;
    private final int current;
    private final int total;
    private final long nextBackupDelay;

    public BackupState(int state, int current, int total, long nextBackupDelay) {
        this.state = state;
        this.current = current;
        this.total = total;
        this.nextBackupDelay = nextBackupDelay;
    }

    public int getState() {
        return state;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Milliseconds until the next automatic backup; negative when none is due.
     */
    public long getNextBackupDelay() {
        return nextBackupDelay;
    }
}

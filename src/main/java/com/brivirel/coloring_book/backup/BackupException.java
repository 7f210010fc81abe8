package com.brivirel.coloring_book.backup;

/**
 * Exception that is thrown when error occurs during backup process.
 */
public class BackupException extends Exception {
  public BackupException() {
  }

  public BackupException(String detailMessage) {
    super(detailMessage);
  }

  /**
   * Keeps the underlying failure as the cause so its stack trace is not lost.
   */
  public BackupException(String message, Throwable cause) {
    super(message, cause);
  }
}

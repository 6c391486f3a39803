/*
 * Checked exception thrown during startup that records which initialization step failed, so a
 * failed database copy can be told apart from other errors.
 */
package com.almeza.common;

public class WBInitException extends Exception {
	private static final long serialVersionUID = 1L;

	public enum WereWasError {
		COPY_BINARY_FILE, BINARY_IO, BINARY_CACHE_CHECK, EMPTY_PATH_ON_OPEN_DB
	};

	private WereWasError wereWasError;

	public WBInitException(WereWasError wereWasError) {
		this.wereWasError = wereWasError;
	}

	public WereWasError getWereWasError() {
		return wereWasError;
	}

}

/*
 * Marks an IOException that came from writing, as opposed to reading, so callers of
 * FileUtilities.copy can handle the two apart.
 */
package com.renlelia.common.core.io;

import java.io.IOException;

public class OutputStreamException extends IOException {
	private static final long serialVersionUID = 1L;

	public OutputStreamException() {
		super();
	}

    public OutputStreamException(String message,
                               Throwable cause) {
        super(message, cause);
    }

    public OutputStreamException(String message) {
        super(message);
    }

    public OutputStreamException(Throwable cause) {
        super(cause);
    }
}

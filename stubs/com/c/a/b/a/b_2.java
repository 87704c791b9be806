// Stand-in for Universal-Image-Loader's FailReason under its shrunk name com.c.a.b.a.b_2: wraps the served one.
package com.c.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b_2 {

	public enum FailType {
		IO_ERROR, DECODING_ERROR, NETWORK_DENIED, OUT_OF_MEMORY, UNKNOWN
	}

	private final FailReason reason;

	public b_2(FailReason reason) {
		this.reason = reason;
	}

	/** getType */
	public FailType a() {
		return reason == null ? FailType.UNKNOWN : FailType.valueOf(reason.getType().name());
	}

	/** getCause */
	public Throwable b() {
		return reason == null ? null : reason.getCause();
	}
}

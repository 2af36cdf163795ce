/*
 * Supplier that is also Serializable, so Lazy2 can serialize it along with itself.
 */
package com.netease.mam.agent.util.function;

import java.io.Serializable;

public interface SerializableSupplier<R> extends Serializable {
	long serialVersionUID = 8350368816830012751L;

	R call();
}

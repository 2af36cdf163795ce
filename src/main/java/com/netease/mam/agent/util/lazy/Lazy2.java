/*
 * Holds a value computed by the supplier on the first get and returned on later calls. Thread-safe
 * mode uses double-checked locking on the volatile field, so concurrent callers wait for one
 * supplier run. Unsynchronized mode may run the supplier more than once under races. A null result
 * is not cached, so the supplier runs again on the next get.
 */
package com.netease.mam.agent.util.lazy;

import com.netease.mam.agent.util.function.SerializableSupplier;

import java.io.Serializable;

/**
 * 延迟初始化的值，可选择是否线程安全
 */
public class Lazy2<T> implements Serializable {
	private static final long serialVersionUID = 8350368816830066389L;
	private volatile T value;
	private boolean threadSafe = true;
	private SerializableSupplier<T> initializer;

	public Lazy2(SerializableSupplier<T> initializer){
		this(true, initializer);
	}

	private T computeSynchronized(){
		// Read into a local first so the volatile field is read only once on the common path, when
		// it is already set.
		T ted = this.value;
		if(ted == null){
			synchronized (this){
				ted = this.value;
				if(ted == null){
					ted = this.initializer.call();
					this.value = ted;
				}
			}
		}
		return ted;
	}

	private T computeUnsynchronized(){
		T ted = this.value;
		if(ted == null){
			ted = this.initializer.call();
			this.value = ted;
		}
		return ted;
	}

	public T get(){
		return this.threadSafe ? this.computeSynchronized() : this.computeUnsynchronized();
	}

	/**
	 * With threadSafe false, get skips locking entirely.
	 */
	public Lazy2(boolean threadSafe, SerializableSupplier<T> initializer){
		this.threadSafe = threadSafe;
		this.initializer = initializer;
	}
}

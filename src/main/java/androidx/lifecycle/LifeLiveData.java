package androidx.lifecycle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A MutableLiveData that can also be observed "with no stick": such an observer is not handed the
 * value that was set before it subscribed, only the values set after. It sits in this package to
 * read the package-private version counter of LiveData.
 */
public class LifeLiveData<T> extends MutableLiveData<T> {

    private final Map<Observer<? super T>, NoStickObserver> mNoStickObservers = new ConcurrentHashMap<>();

    public LifeLiveData() {
        super();
    }

    public LifeLiveData(T value) {
        super(value);
    }

    public void observeWithNoStick(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, wrap(observer));
    }

    public void observeForeverWithNoStick(Observer<? super T> observer) {
        observeForever(wrap(observer));
    }

    @Override
    public void removeObserver(Observer<? super T> observer) {
        NoStickObserver wrapper = mNoStickObservers.remove(observer);
        if (wrapper == null && observer instanceof LifeLiveData.NoStickObserver) {
            // LiveData itself removes the wrapper when its owner is destroyed
            mNoStickObservers.remove(((NoStickObserver) observer).mTarget);
        }
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    private NoStickObserver wrap(Observer<? super T> observer) {
        NoStickObserver wrapper = new NoStickObserver(observer, getVersion());
        mNoStickObservers.put(observer, wrapper);
        return wrapper;
    }

    private class NoStickObserver implements Observer<T> {
        final Observer<? super T> mTarget;
        private final int mStartVersion;

        NoStickObserver(Observer<? super T> target, int startVersion) {
            mTarget = target;
            mStartVersion = startVersion;
        }

        @Override
        public void onChanged(T value) {
            if (getVersion() > mStartVersion) {
                mTarget.onChanged(value);
            }
        }
    }
}

// Stand-in for the maker's LiveData extension (not served by any registry): a MutableLiveData whose
// "no stick" observers get only the values set after they subscribe, never the one it holds.
package androidx.lifecycle;

public class LifeLiveData<T> extends MutableLiveData<T> {

    public LifeLiveData() {
    }

    public LifeLiveData(T value) {
        super(value);
    }

    public void observeWithNoStick(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, new NoStickObserver<T>(this, observer));
    }

    public void observeForeverWithNoStick(Observer<? super T> observer) {
        observeForever(new NoStickObserver<T>(this, observer));
    }

    /**
     * Passes on a value only when it was set after the observer subscribed. It equals the
     * observer it wraps, so removeObserver(observer) removes it.
     */
    private static final class NoStickObserver<T> implements Observer<T> {
        private final LiveData<T> liveData;
        private final Observer<? super T> observer;
        private final int startVersion;

        NoStickObserver(LiveData<T> liveData, Observer<? super T> observer) {
            this.liveData = liveData;
            this.observer = observer;
            this.startVersion = liveData.getVersion();
        }

        @Override
        public void onChanged(T value) {
            if (liveData.getVersion() > startVersion) {
                observer.onChanged(value);
            }
        }

        @Override
        public boolean equals(Object o) {
            return o == this || o == observer
                    || (o instanceof NoStickObserver && ((NoStickObserver<?>) o).observer == observer);
        }

        @Override
        public int hashCode() {
            return observer.hashCode();
        }
    }
}

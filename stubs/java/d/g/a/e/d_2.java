// Stand-in for the Honor account SDK's finished task (obfuscated name; no registry serves the SDK):
// f() is success, d() the result, c() the failure; b and a call the success and failure listeners.
package d.g.a.e;

public class d_2<T> {
    private final T result;
    private final Exception error;

    public d_2(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public boolean f() {
        return error == null;
    }

    public T d() {
        return result;
    }

    public Exception c() {
        return error;
    }

    public d_2<T> b(c_2<T> listener) {
        if (error == null) {
            listener.a(result);
        }
        return this;
    }

    public d_2<T> a(b_2 listener) {
        if (error != null) {
            listener.a(error);
        }
        return this;
    }
}

// Stand-in for the Honor account SDK's success listener (obfuscated name; no registry serves the SDK).
package d.g.a.e;

public interface c_2<T> {
    void a(T result);
}

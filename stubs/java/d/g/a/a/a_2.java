// Stand-in for the Honor account SDK's API failure (obfuscated name; no registry serves the SDK):
// an exception with a status code, a().
package d.g.a.a;

public class a_2 extends Exception {
    private final int statusCode;

    public a_2(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int a() {
        return statusCode;
    }
}

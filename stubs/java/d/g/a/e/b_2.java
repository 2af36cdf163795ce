// Stand-in for the Honor account SDK's failure listener (obfuscated name; no registry serves the SDK).
package d.g.a.e;

public interface b_2 {
    void a(Exception e);
}

// Stand-in for androidx.collection's ArrayMap (lost short name r.b_2), a SimpleArrayMap (r.k_2).
package r;

public class b_2 extends k_2 {
}

// Stand-in for an AndroidX RecyclerView comparator under its lost short name.
package androidx.recyclerview.widget;

import java.util.Comparator;

public abstract class u_2 implements Comparator<Object> {
}

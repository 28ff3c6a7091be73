// Stand-in for an AndroidX core-view class under its lost short name: built from an array of items.
package androidx.core.view;

public final class b1_2 {
	public final Object[] a;

	public b1_2(Object[] a) {
		this.a = a;
	}
}

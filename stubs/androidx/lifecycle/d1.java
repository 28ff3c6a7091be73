// Stand-in for an AndroidX lifecycle class under its lost short name: holds a PackageManager (c) and
// a package name (d).
package androidx.lifecycle;

public final class d1 {
	public final Object c;
	public final Object d;

	public d1(Object c, Object d) {
		this.c = c;
		this.d = d;
	}
}

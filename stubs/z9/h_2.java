// Stand-in for a lost Kotlin library type under its short name: d() gives its value.
package z9;

public interface h_2 {
	Object d();
}

// Stand-in for AndroidX lifecycle's view-model store owner under its lost short name.
package androidx.lifecycle;

public interface f1_2 {
}

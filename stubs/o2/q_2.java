// Stand-in for Google Play services' Preconditions (lost short name o2.q_2): c rejects an empty string.
package o2;

public final class q_2 {
	private q_2() {
	}

	public static String c(String value, Object message) {
		if (value == null || value.isEmpty()) throw new IllegalArgumentException(String.valueOf(message));
		return value;
	}
}

package app.cache;

public final class ScreenSizes {
	public static int done = 0;
	public static int total = 0;
	public static int[] sizes;

	static {
		int[] values = new int[6];
		values[0] = 480;
		values[1] = 720;
		values[2] = 1080;
		values[3] = 854;
		values[4] = 1280;
		values[5] = 1920;
		sizes = values;
	}

	public static boolean hasRemaining() {
		return done < total;
	}
}

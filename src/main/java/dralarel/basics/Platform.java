package dralarel.basics;

/**
 * Facts about the platform the program runs on. This is the desktop version: no mobile, no touch screen.
 */
public class Platform {

	public static boolean isMobile() {
		return false;
	}

	public static boolean isTouchScreen() {
		return false;
	}

	/** 4 on Mac OS X, 1 elsewhere */
	public static int getOsType() {
		return System.getProperty("os.name", "").toLowerCase().startsWith("mac") ? 4 : 1;
	}
}

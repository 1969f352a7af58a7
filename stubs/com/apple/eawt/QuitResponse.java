package com.apple.eawt;

/**
 * Stand-in for the macOS-only Java extension type that WindowManager.quit casts to on Mac OS X.
 * It is not the platform's class: it only lets the project build and run elsewhere; performQuit
 * ends the program as the platform's quit would.
 */
public class QuitResponse {
	public void performQuit() {
		System.exit(0);
	}
}

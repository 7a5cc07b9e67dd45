package krister.Ess;

import processing.core.PApplet;

/**
 * Stand-in for the Ess audio library's entry point. There is no sound device here, so
 * there is nothing to open on start or to close on stop.
 */
public class Ess {

	public static void start(PApplet parent) {
	}

	public static void stop() {
	}
}

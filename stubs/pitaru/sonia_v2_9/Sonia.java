package pitaru.sonia_v2_9;

import processing.core.PApplet;

/**
 * Stand-in for the Sonia audio library's entry point. There is no sound device here; the
 * live input is read by LiveInput itself.
 */
public class Sonia {

	public static void start(PApplet parent) {
	}
}

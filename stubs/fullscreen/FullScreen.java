package fullscreen;

import java.awt.Frame;

import processing.core.PApplet;

/**
 * Stand-in for the fullscreen library: the sketch's frame goes full screen on its own screen
 * device, and back.
 */
public class FullScreen {

	PApplet parent;

	public FullScreen(PApplet parent) {
		this.parent = parent;
	}

	public void enter() {
		Frame frame = parent.frame;
		frame.getGraphicsConfiguration().getDevice().setFullScreenWindow(frame);
	}

	public void leave() {
		parent.frame.getGraphicsConfiguration().getDevice().setFullScreenWindow(null);
	}
}

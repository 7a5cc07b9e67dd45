/*
 * Sets we's storeImageSequence, useSonia and doFullscreen fields from -D system properties in the
 * constructor, before setup() runs, and prints the lines SketchTest counts. On the reportAt-th
 * draw it prints the index of the largest ffthelper.band value and whether the frame fills its
 * screen, saves probe.png, then ends by a window-closing event if probe.close is set, else by
 * exit().
 */
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowEvent;

// The sketch with its mode flags set as a user sets them, from -Dprobe.* flags, reporting
// what the tests look at.
public class Probe extends we {

	int frames = 0;
	int reportAt = Integer.getInteger("probe.frames", 8);

	public Probe() {
		storeImageSequence = Boolean.getBoolean("probe.storeImageSequence");
		useSonia = Boolean.getBoolean("probe.useSonia");
		doFullscreen = Boolean.getBoolean("probe.doFullscreen");
	}

	public void setup() {
		super.setup();
		if (chn != null) println("track samples " + chn.size + " at " + chn.sampleRate);
	}

	public void draw() {
		super.draw();
		if (++frames != reportAt) return;
		int loudest = 0;
		for (int i = 0; i < ffthelper.band.length; i++)
			if (ffthelper.band[i] > ffthelper.band[loudest]) loudest = i;
		println("loudest band " + loudest);
		println("full screen " + frame.getBounds().equals(frame.getGraphicsConfiguration().getBounds()));
		saveFrame("probe.png");
		if (Boolean.getBoolean("probe.close"))
			frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		else
			exit();
	}

	public void stop() {
		println("stop");
		super.stop();
		println("left full screen " + (GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getFullScreenWindow() == null));
	}
}

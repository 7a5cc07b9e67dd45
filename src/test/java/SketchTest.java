/*
 * Launches the program in a child JVM, with the PApplet main running Probe, from a temporary
 * folder holding a copy of the data folder and a tone resource as aera.mp3. Each test then judges
 * the exit code, the console log, probe.png and any stored frames; output keeps the last run's log
 * so every assertion can print it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Each mode of the sketch, run in its own JVM from a sketch folder whose track is a tone that
// lands in band 40 (40 * 44100 / 4096 Hz).
class SketchTest {

	static final int TONE_BAND = 40;

	@TempDir
	Path sketch;

	String output;

	/**
	 * The flags go before the main class, so they become the child's system properties;
	 * directory() makes the temporary folder its user.dir, where sketchPath and dataPath resolve
	 * names and saveFrame writes. The waitFor assertion must come first, since exitValue() throws
	 * while the process still runs.
	 */
	int run(String... flags) throws Exception {
		Path data = Files.createDirectories(sketch.resolve("data"));
		for (File f : new File("data").listFiles())
			Files.copy(f.toPath(), data.resolve(f.getName()));
		Files.copy(SketchTest.class.getResourceAsStream("/tone.mp3"), data.resolve("aera.mp3"), StandardCopyOption.REPLACE_EXISTING);
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path")));
		command.addAll(Arrays.asList(flags));
		command.addAll(Arrays.asList("processing.core.PApplet", "Probe"));
		File log = sketch.resolve("out.txt").toFile();
		Process p = new ProcessBuilder(command).directory(sketch.toFile()).redirectErrorStream(true).redirectOutput(log).start();
		assertTrue(p.waitFor(120, TimeUnit.SECONDS), "the sketch did not end");
		output = Files.readString(log.toPath());
		return p.exitValue();
	}

	long count(String line) {
		// Exact whole-line matches, so "stop" does not also count "left full screen true".
		return output.lines().filter(line::equals).count();
	}

	String[] frames() {
		// Names end in i_ and six zero-padded digits, so sorting them puts the frames in order.
		String[] names = sketch.toFile().list((dir, name) -> name.matches(".*i_\\d{6}\\.jpg"));
		Arrays.sort(names);
		return names;
	}

	@Test
	void defaultModePlaysTheTrackAndDrawsIt() throws Exception {
		assertEquals(0, run(), output);
		assertTrue(output.contains("*** mp3 loaded"), output);
		assertEquals(1, count("loudest band " + TONE_BAND), output);
		BufferedImage image = ImageIO.read(sketch.resolve("probe.png").toFile());
		int lit = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xff) > 20) lit++;
		assertTrue(lit > 100, "only the background: " + lit + " lit pixels");
		assertEquals(0, frames().length);
	}

	@Test
	void imageSequenceStoresAFrameForEachThirtiethOfTheTrackThenExits() throws Exception {
		// probe.frames of 100000 keeps Probe from reporting, so the run has to end on its own.
		assertEquals(0, run("-Dprobe.storeImageSequence=true", "-Dprobe.frames=100000"), output);
		String[] names = frames();
		// every frame that starts inside the track, then the one that calls exit(), still drawn
		String[] track = output.lines().filter(l -> l.startsWith("track samples ")).findFirst().get().split(" ");
		// The line reads "track samples <size> at <rate>", so words 2 and 4 are size and rate; at
		// 44100 Hz a frame spans 1470 samples, and a 44100-sample track expects ceil(44100 / 1470)
		// + 1 = 31 files.
		int samplesPerFrame = Integer.parseInt(track[4]) / 30;
		assertEquals((Integer.parseInt(track[2]) + samplesPerFrame - 1) / samplesPerFrame + 1, names.length, output);
		assertTrue(names[0].endsWith("i_000000.jpg"));
		BufferedImage first = ImageIO.read(sketch.resolve(names[0]).toFile());
		assertEquals(640, first.getWidth());
		assertEquals(360, first.getHeight());
		assertEquals(1, count("Working on frame number 0"), output);
		assertEquals(1, count("stop"), output);
	}

	@Test
	void liveInputFollowsTheInputAndStoresNothing() throws Exception {
		// a tone of exactly 40 cycles in every 4096 samples, so it loops without a seam
		int n = 4096 * 10;
		ByteBuffer pcm = ByteBuffer.allocate(n * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < n; i++)
			pcm.putShort((short) (16000 * Math.sin(2 * Math.PI * TONE_BAND * i / 4096.0)));
		AudioFormat format = new AudioFormat(44100, 16, 1, true, false);
		File wav = sketch.resolve("tone.wav").toFile();
		// The length argument counts sample frames: n mono 16-bit samples, signed and
		// little-endian as the buffer was written.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm.array()), format, n), AudioFileFormat.Type.WAVE, wav);
		assertEquals(0, run("-Dprobe.useSonia=true", "-Dsonia.input=" + wav), output);
		assertEquals(1, count("loudest band " + TONE_BAND), output);
		assertTrue(!output.contains("mp3 loaded"), output);
		assertEquals(0, frames().length);
	}

	@Test
	void fullScreenCoversTheScreenAndIsLeftOnStop() throws Exception {
		assertEquals(0, run("-Dprobe.doFullscreen=true"), output);
		assertEquals(1, count("full screen true"), output);
		assertEquals(1, count("left full screen true"), output);
	}

	@Test
	void closingTheWindowStopsOnceAndEndsCleanly() throws Exception {
		// probe.close makes Probe send WINDOW_CLOSING instead of calling exit(), so this checks
		// that the window path also stops exactly once and exits with 0.
		assertEquals(0, run("-Dprobe.close=true"), output);
		assertEquals(1, count("stop"), output);
		assertEquals(1, count("full screen false"), output);
	}
}

package pitaru.sonia_v2_9;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;

/**
 * Stand-in for Sonia's LiveInput. The microphone is a device: the input is the WAV file that
 * the system property sonia.input names, heard as if live from start() on and looping;
 * without it the input is silent.
 */
public class LiveInput {

	public static float[] spectrum;

	static float[] input;
	static float sampleRate;
	static long startTime;
	static boolean envelope;
	static float envelopeFactor;
	static FastFourierTransformer transformer = new FastFourierTransformer(DftNormalization.STANDARD);

	public static void start(int n) {
		spectrum = new float[n];
		input = null;
		String fileName = System.getProperty("sonia.input");
		if (fileName != null) {
			try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(fileName))) {
				AudioFormat format = in.getFormat();
				AudioFormat pcm = new AudioFormat(format.getSampleRate(), 16, format.getChannels(), true, false);
				byte[] bytes = AudioSystem.getAudioInputStream(pcm, in).readAllBytes();
				int channels = format.getChannels();
				input = new float[bytes.length / (2 * channels)];
				for (int i = 0; i < input.length; i++) {
					for (int c = 0; c < channels; c++) {
						int b = (i * channels + c) * 2;
						input[i] += (short) ((bytes[b] & 0xff) | (bytes[b + 1] << 8)) / (channels * 32768.0f);
					}
				}
				sampleRate = format.getSampleRate();
			} catch (Exception e) {
				throw new RuntimeException("cannot read " + fileName, e);
			}
		}
		startTime = System.nanoTime();
	}

	// magnitudes |X_k| of the newest 2n input samples
	public static void getSpectrum() {
		double[] window = new double[spectrum.length * 2];
		if (input != null && input.length > 0) {
			long end = (long) ((System.nanoTime() - startTime) * (double) sampleRate / 1e9);
			for (int i = 0; i < window.length; i++) {
				long s = end - window.length + i;
				if (s >= 0)
					window[i] = input[(int) (s % input.length)];
			}
		}
		Complex[] x = transformer.transform(window, TransformType.FORWARD);
		for (int k = 0; k < spectrum.length; k++) {
			float v = (float) x[k].abs();
			// with the envelope on a value falls no faster than its last value over the factor
			spectrum[k] = envelope ? Math.max(v, spectrum[k] / envelopeFactor) : v;
		}
	}

	public static void useEnvelope(boolean on, float factor) {
		envelope = on;
		envelopeFactor = factor;
	}
}

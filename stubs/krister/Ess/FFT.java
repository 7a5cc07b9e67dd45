package krister.Ess;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;

/**
 * Stand-in for Ess's FFT: the amplitude spectrum 2|X_k|/n of n samples, so a full-scale
 * sine gives about 1 at its bin.
 */
public class FFT {

	public float[] spectrum;

	int n;
	boolean limits;
	FastFourierTransformer transformer = new FastFourierTransformer(DftNormalization.STANDARD);

	public FFT(int n) {
		this.n = n;
		spectrum = new float[n / 2];
	}

	// from now on spectrum values stay within 0..1
	public void limits() {
		limits = true;
	}

	// the n samples from offset, zeros past the end
	public void getSpectrum(float[] samples, int offset) {
		double[] window = new double[n];
		for (int i = 0; i < n && offset + i < samples.length; i++)
			window[i] = samples[offset + i];
		Complex[] x = transformer.transform(window, TransformType.FORWARD);
		for (int k = 0; k < spectrum.length; k++) {
			spectrum[k] = (float) (2 * x[k].abs() / n);
			if (limits && spectrum[k] > 1)
				spectrum[k] = 1;
		}
	}

	// at the channel's play position, silence when stopped
	public void getSpectrum(AudioChannel channel) {
		int position = channel.position();
		getSpectrum(position < 0 ? new float[0] : channel.samples, Math.max(position, 0));
	}
}

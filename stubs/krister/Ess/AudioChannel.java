package krister.Ess;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Stand-in for Ess's AudioChannel: the whole mp3, decoded by jlayer into mono samples in
 * -1..1. The sound device is not rebuilt: play() plays silently, its position advancing with
 * real time.
 */
public class AudioChannel {

	public float[] samples;
	public int size;
	public int sampleRate;

	long playStart = -1;

	public AudioChannel(String fileName) {
		float[] buffer = new float[1 << 16];
		try (InputStream in = new BufferedInputStream(new FileInputStream(fileName))) {
			Bitstream stream = new Bitstream(in);
			Decoder decoder = new Decoder();
			Header header;
			while ((header = stream.readFrame()) != null) {
				SampleBuffer out = (SampleBuffer) decoder.decodeFrame(header, stream);
				short[] pcm = out.getBuffer();
				int channels = out.getChannelCount();
				sampleRate = out.getSampleFrequency();
				for (int i = 0; i + channels <= out.getBufferLength(); i += channels) {
					float sum = 0;
					for (int c = 0; c < channels; c++)
						sum += pcm[i + c];
					if (size == buffer.length)
						buffer = Arrays.copyOf(buffer, size * 2);
					buffer[size++] = sum / (channels * 32768.0f);
				}
				stream.closeFrame();
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot load " + fileName, e);
		}
		samples = Arrays.copyOf(buffer, size);
	}

	public void play() {
		playStart = System.nanoTime();
	}

	public void stop() {
		playStart = -1;
	}

	// the sample now playing, -1 when stopped
	int position() {
		return playStart < 0 ? -1 : (int) ((System.nanoTime() - playStart) * sampleRate / 1000000000L);
	}
}

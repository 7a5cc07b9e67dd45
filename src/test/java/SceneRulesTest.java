/*
 * Checks, in-process, FFTHelper normalisation, damping and band averaging with single-bin inputs
 * whose results can be worked by hand, plus the spherical mapping, the sphere grid and nebula
 * ageing. The expected numbers all start from helper()'s 200..2000 limits and a maximum that
 * begins at the 200 floor.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

// The rules the scene rests on, run in-process: the sketch is only the outer object, no GL.
class SceneRulesTest {

	/**
	 * Inner classes need this enclosing instance; JUnit makes a fresh one per test, so the count,
	 * phase and amount set below do not carry over.
	 */
	we sketch = new we();

	// 256 bins, limits 200..2000; damper 1 passes each new value straight through
	we.FFTHelper helper(int bands) {
		we.FFTHelper h = sketch.new FFTHelper(256, bands, false);
		h.setMaxLimits(200, 2000);
		h.setDamper(1);
		return h;
	}

	float[] bins(int bin, float value) {
		float[] input = new float[256];
		input[bin] = value;
		return input;
	}

	@Test
	void spectrumIsNormalisedAgainstARunningMaximumHeldBetweenTheLimits() {
		we.FFTHelper h = helper(256);
		h.update(bins(10, 5000));
		// Capped at 1: 5000 against a maximum of only 650 after this update.
		assertEquals(1, h.spectrum[10], 1e-6);
		// the bin is clamped to 2000 and the maximum ramps a quarter of the way there
		assertEquals(200 + (2000 - 200) / 4, h.max, 1e-3);
		// 2000 silent updates let the maximum fall back; it must end no higher than the 200 floor
		// and at most half a percent below it.
		for (int i = 0; i < 2000; i++)
			h.update(bins(10, 0));
		assertTrue(h.max >= 200 * .995f && h.max <= 200, "max " + h.max);
		h.update(bins(10, 100));
		assertEquals(100 / h.max, h.spectrum[10], 1e-6);
		for (float s : h.spectrum)
			assertTrue(s >= 0 && s <= 1);
	}

	@Test
	void dampingBlendsNewValuesSymmetricallyOrByDirection() {
		we.FFTHelper symmetric = helper(256);
		symmetric.setDamper(.5);
		we.FFTHelper asymmetric = helper(256);
		asymmetric.setDamper(.5, .1);
		for (we.FFTHelper h : new we.FFTHelper[] { symmetric, asymmetric }) {
			h.update(bins(10, 100));
			assertEquals(50, h.v[10], 1e-6);
			h.update(bins(10, 100));
			assertEquals(75, h.v[10], 1e-6);
		}
		// Falling to 0, the symmetric damper keeps 75 * 0.5 = 37.5, while setDamper(.5, .1)
		// weights the new 0 by 0.1, keeping 75 * 0.9 = 67.5.
		symmetric.update(bins(10, 0));
		asymmetric.update(bins(10, 0));
		assertEquals(37.5, symmetric.v[10], 1e-6);
		assertEquals(67.5, asymmetric.v[10], 1e-6);
		// only the symmetric damper clamps to the upper limit
		symmetric.setDamper(1);
		symmetric.update(bins(10, 9000));
		assertEquals(2000, symmetric.v[10], 1e-6);
	}

	@Test
	void bandsAverageTheirBinsAndHoldTheirPeaks() {
		we.FFTHelper h = helper(64);
		// With four bins a band, bin 9 lies in band 2 (bins 8 to 11); 400 exceeds the maximum, so
		// the bin caps at 1 and averages with three zeros to 0.25.
		h.update(bins(9, 400));
		assertEquals(.25f, h.band[2], 1e-6);
		assertEquals(.25f, h.checkBandMax(9), 1e-6);
		h.update(bins(9, 0));
		assertEquals(0, h.band[2], 1e-6);
		assertEquals(.25f * .995f, h.checkBandMax(8), 1e-6);
	}

	@Test
	void partialAndWideInputsReachTheSpectrum() {
		we.FFTHelper h = helper(256);
		float[] input = new float[300];
		input[25] = 100;
		// Offset 20 puts input[25] in bin 5; 100 against the 200 floor gives 0.5.
		h.update(input, 20, 256);
		assertEquals(.5f, h.spectrum[5], 1e-6);

		float[] wide = new float[4096];
		wide[16 * 10 + 3] = 1600;
		wide[4095] = 3200;
		// 4096 values fold into 256 bins of 16, averaged: 1600 / 16 = 100 gives 0.5 in bin 10,
		// 3200 / 16 = 200 gives 1 in bin 255.
		h.updateBands(wide, 256);
		assertEquals(.5f, h.spectrum[10], 1e-6);
		assertEquals(1, h.spectrum[255], 1e-6);
		assertEquals(0, h.spectrum[5], 1e-6);
	}

	@Test
	void sphericalMappingRoundTripsAndDistortsTheRadius() {
		Vector3 p = sketch.sphericalToCartesian(sketch.cartesianToSpherical(new Vector3(30, -40, 50)));
		assertEquals(30, p.x, 1e-3);
		assertEquals(-40, p.y, 1e-3);
		assertEquals(50, p.z, 1e-3);

		we.spherical s = sketch.new spherical();
		s.r = 10;
		s.phi = we.PI / 4;
		s.theta = 0;
		assertEquals(12, sketch.radialDistort(s, 2).r, 1e-6);
		sketch.count.set(2, 1, 1);
		sketch.phase.set(0, we.PI, 0);
		sketch.amount.set(3, 5, 0);
		sketch.radialDistort2(s);
		// sin(PI/4 * 2) * 3 + cos(0 + PI) * 5
		assertEquals(10, s.r, 1e-5);
	}

	@Test
	void sphereRowsHoldTheirVerticesAtTheRadiusAndCloseOnThemselves() {
		Vector3 center = new Vector3(10, 0, 0);
		sketch.buildSphere(80, 4, 6, center);
		assertEquals(5 * 6, sketch.sphereSurface.length);
		for (Vector3 v : sketch.sphereSurface)
			assertEquals(80, Vector3.sub(v, center).length(), 1e-3);
		for (int row = 0; row < 5; row++) {
			Vector3 first = sketch.sphereSurface[row * 6];
			Vector3 last = sketch.sphereSurface[row * 6 + 5];
			assertEquals(0, Vector3.sub(last, first).length(), 1e-6);
		}
	}

	@Test
	void nebulaLivesUntilItsAgePassesItsLifeSpan() {
		we.Nebula n = sketch.new Nebula(new Vector3(), 100, false);
		// Still alive after exactly lifeSpan updates; only the next kills it, so the age must
		// exceed lifeSpan.
		for (int i = 0; i < n.lifeSpan; i++) {
			n.update();
			assertFalse(n.isDead());
		}
		n.update();
		assertTrue(n.isDead());
	}
}

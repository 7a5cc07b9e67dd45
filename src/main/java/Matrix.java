/*
 * Holds a 4x4 matrix in 16 floats; identity() puts 1 at indices 0, 5, 10 and 15, the diagonal.
 */
import java.nio.FloatBuffer;

// 4x4 matrix, column major as OpenGL stores it
public class Matrix {

	public float _M[] = new float[16];

	public void identity() {
		for (int i=0; i<16; i++)
			_M[i] = (i%5 == 0) ? 1.0f : 0.0f;
	}

	// wraps _M, so glGetFloatv writes straight into it and glLoadMatrixf reads it
	public FloatBuffer getFloatBuffer() {
		return FloatBuffer.wrap(_M);
	}
}

// simple 3d vector used for scene positions, normals and uv coords
public class Vector3 {

	public float x, y, z;

	public Vector3() {
		x = 0.f;
		y = 0.f;
		z = 0.f;
	}

	public Vector3(float x, float y, float z) {
		set(x, y, z);
	}

	public Vector3(Vector3 v) {
		set(v);
	}

	public void set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(Vector3 v) {
		set(v.x, v.y, v.z);
	}

	/**
	 * Changes this vector in place, while sub and cross leave their arguments untouched and return
	 * a new vector.
	 */
	public void add(Vector3 v) {
		x += v.x;
		y += v.y;
		z += v.z;
	}

	/**
	 * Euclidean length, e.g. (3, 4, 0) gives 5.
	 */
	public float length() {
		return (float) Math.sqrt((x*x) + (y*y) + (z*z));
	}

	/**
	 * A zero vector gives 0/0 here, so every component becomes NaN.
	 */
	public void normalize() {
		float l = length();
		x /= l;
		y /= l;
		z /= l;
	}

	// a - b as a new vector
	public static Vector3 sub(Vector3 a, Vector3 b) {
		return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	/**
	 * Right-handed: cross((1,0,0), (0,1,0)) gives (0,0,1), and swapping the arguments flips the
	 * sign.
	 */
	public static Vector3 cross(Vector3 a, Vector3 b) {
		return new Vector3((a.y*b.z) - (a.z*b.y), (a.z*b.x) - (a.x*b.z), (a.x*b.y) - (a.y*b.x));
	}
}

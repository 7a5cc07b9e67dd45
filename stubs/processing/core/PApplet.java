package processing.core;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.awt.GLCanvas;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.Random;

import javax.imageio.ImageIO;

import processing.opengl.PGraphicsOpenGL;

/**
 * Stand-in for Processing 1.x's PApplet, the host that runs the sketch: a java.awt.Frame
 * holding a JOGL 2 GLCanvas, setup() once and then draw() every frame, both on the GL thread
 * with the context current. Only the members the sketch calls.
 */
public class PApplet implements GLEventListener {

	public static final String OPENGL = "processing.opengl.PGraphicsOpenGL";
	public static final float PI = (float) Math.PI;
	public static final float TWO_PI = PI * 2.0f;

	public int width = 100;
	public int height = 100;
	public PGraphicsOpenGL g;
	public Frame frame;

	GLCanvas canvas;
	GLAutoDrawable drawable;
	float frameRate = 60;
	long millisOffset = System.currentTimeMillis();
	boolean setupDone;
	volatile boolean finished;
	Random random = new Random();

	/**
	 * Unlike Processing's main, which accepts --options before the sketch's class name, this takes
	 * args[0] as the class name.
	 */
	public static void main(String args[]) {
		try {
			PApplet p = (PApplet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
			EventQueue.invokeAndWait(() -> p.open(args[0]));
			p.run();
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	void open(String name) {
		g = new PGraphicsOpenGL();
		canvas = new GLCanvas(new GLCapabilities(GLProfile.get(GLProfile.GL2)));
		canvas.setPreferredSize(new Dimension(width, height));
		canvas.addGLEventListener(this);
		frame = new Frame(name);
		frame.add(canvas);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		frame.pack();
		frame.setVisible(true);
	}

	// the animation loop: one display a frame until exit, then stop and close
	void run() throws Exception {
		while (!finished) {
			long next = System.nanoTime() + (long) (1e9 / frameRate);
			EventQueue.invokeAndWait(canvas::display);
			long wait = next - System.nanoTime();
			if (wait > 0) Thread.sleep(wait / 1000000, (int) (wait % 1000000));
		}
		EventQueue.invokeAndWait(() -> {
			stop();
			frame.dispose();
		});
		System.exit(0);
	}

	public void init(GLAutoDrawable d) {
	}

	public void reshape(GLAutoDrawable d, int x, int y, int w, int h) {
	}

	public void dispose(GLAutoDrawable d) {
	}

	public void display(GLAutoDrawable d) {
		drawable = d;
		g.begin(d.getGL().getGL2());
		try {
			if (setupDone) {
				draw();
			} else {
				setupDone = true;
				setup();
			}
		} finally {
			g.end();
		}
	}

	public void setup() {
	}

	public void draw() {
	}

	public void stop() {
	}

	// ends the sketch once the current draw() is done
	public void exit() {
		finished = true;
	}

	/**
	 * The renderer argument is ignored: the canvas is always the GL2 one open() made, where
	 * Processing would build the named renderer.
	 */
	public void size(int w, int h, String renderer) {
		width = w;
		height = h;
		canvas.setPreferredSize(new Dimension(w, h));
		frame.pack();
	}

	/**
	 * Does nothing, where Processing sets the given renderer hint; smooth() below likewise skips
	 * Processing's anti-aliasing.
	 */
	public void hint(int which) {
	}

	public void smooth() {
	}

	public void frameRate(float fps) {
		frameRate = fps;
	}

	public int millis() {
		return (int) (System.currentTimeMillis() - millisOffset);
	}

	public String sketchPath(String name) {
		File f = new File(name);
		return f.isAbsolute() ? name : new File(System.getProperty("user.dir"), name).getPath();
	}

	public String dataPath(String name) {
		return sketchPath("data" + File.separator + name);
	}

	// the pixels of the frame drawn so far, to an image file typed by its extension
	public void saveFrame(String name) {
		// Unlike Processing, '#' signs in the name are not replaced by the frame number.
		int w = drawable.getSurfaceWidth();
		int h = drawable.getSurfaceHeight();
		ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4);
		GL2 gl = drawable.getGL().getGL2();
		gl.glPixelStorei(GL.GL_PACK_ALIGNMENT, 1);
		gl.glReadPixels(0, 0, w, h, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, pixels);
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = ((h - 1 - y) * w + x) * 4;
				image.setRGB(x, y, ((pixels.get(i) & 0xff) << 16) | ((pixels.get(i + 1) & 0xff) << 8) | (pixels.get(i + 2) & 0xff));
			}
		}
		File file = new File(sketchPath(name));
		file.getParentFile().mkdirs();
		try {
			ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), file);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static public void println(Object what) {
		System.out.println(what);
	}

	static public String nf(int num, int digits) {
		return String.format("%0" + digits + "d", num);
	}

	static public float parseFloat(int what) {
		return what;
	}

	static public final float sin(float angle) {
		return (float) Math.sin(angle);
	}

	static public final float cos(float angle) {
		return (float) Math.cos(angle);
	}

	static public final float acos(float value) {
		return (float) Math.acos(value);
	}

	static public final float atan2(float a, float b) {
		return (float) Math.atan2(a, b);
	}

	static public final float sqrt(float a) {
		return (float) Math.sqrt(a);
	}

	static public final float sq(float a) {
		return a * a;
	}

	static public final float degrees(float radians) {
		return radians * 180.0f / PI;
	}

	static public final float lerp(float start, float stop, float amt) {
		return start + (stop - start) * amt;
	}

	public final float random(float high) {
		return random.nextFloat() * high;
	}

	public final float random(float low, float high) {
		return low + random(high - low);
	}

	// smooth value noise in 0..1: lattice values eased together along each axis
	public float noise(float x, float y, float z) {
		// Processing sums several octaves of gradient noise, so this single octave of value noise
		// gives different values for the same point.
		int ix = (int) Math.floor(x), iy = (int) Math.floor(y), iz = (int) Math.floor(z);
		float fx = ease(x - ix), fy = ease(y - iy), fz = ease(z - iz);
		float v[] = new float[8];
		for (int i = 0; i < 8; i++)
			v[i] = lattice(ix + (i & 1), iy + ((i >> 1) & 1), iz + (i >> 2));
		float y0 = lerp(lerp(v[0], v[1], fx), lerp(v[2], v[3], fx), fy);
		float y1 = lerp(lerp(v[4], v[5], fx), lerp(v[6], v[7], fx), fy);
		return lerp(y0, y1, fz);
	}

	static float ease(float t) {
		return t * t * (3 - 2 * t);
	}

	static float lattice(int x, int y, int z) {
		int h = x * 73856093 ^ y * 19349663 ^ z * 83492791;
		h = (h ^ (h >>> 13)) * 1274126177;
		return ((h ^ (h >>> 16)) & 0xffff) / 65535.0f;
	}
}

/*
 * Renders an audio-reactive OpenGL scene in a Processing applet. The audio spectrum comes either
 * from live input through Sonia or from an mp3 through an Ess FFT, and FFTHelper reduces it to 256
 * damped bands with slowly decaying peak values. RenderPolar reads fixed band indices from those
 * arrays to drive the field of view, the camera path, the ripples on a deformed sphere, lines,
 * flare sprites and short-lived Nebula sprites. setup must run before draw, because it builds the
 * base sphere arrays that RenderPolar deforms into sphereSurface2 on every frame. When
 * storeImageSequence is set, time advances by a fixed step per frame, audio is read at that
 * frame's sample offset and each frame is saved to disk; otherwise time follows the wall clock.
 * XGL holds the GL handle fetched in begin and the current fill colour that the drawing helpers
 * send with each vertex.
 */
import com.sun.opengl.util.texture.Texture;
import com.sun.opengl.util.texture.TextureIO;

import fullscreen.FullScreen;

import java.io.File;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

import krister.Ess.AudioChannel;
import krister.Ess.Ess;
import krister.Ess.FFT;

import pitaru.sonia_v2_9.LiveInput;
import pitaru.sonia_v2_9.Sonia;

import processing.core.PApplet;
import processing.core.PFont;
import processing.opengl.PGraphicsOpenGL;

public class we  extends PApplet {
	
	//required to export to fullscreen
	FullScreen fs;	
	/**
	 * Created in setup; all drawing in RenderPolar happens between gl.begin and gl.end, which
	 * refresh and release the GL handle.
	 */
	XGL gl;
	
	PFont font;

	/**
	 * Window size passed to size(); 640x360 gives a 16:9 frame.
	 */
	int sWidth 		= 640;
	int sHeight 	= 360;
	/**
	 * Recomputed in setup from the real width and height (640/360 ≈ 1.78), so 4/3 holds only until
	 * setup runs.
	 */
	float aspectRatio = 4.0f/3.0f;
	/**
	 * Bin count given to FFTHelper. With 256 bands, bandsteps is 256/256 = 1, so each band reads
	 * one bin and only the first 256 of these 2048 bins reach the bands.
	 */
	int spectrumLength = 2048;
	float damperval;

	FFTHelper ffthelper;
	boolean doFullscreen = false;
	boolean useSonia = false;
	boolean storeImageSequence = false;
	/**
	 * Multiplier that analyze applies to the band values in mp3 mode; in Sonia mode draw scales
	 * the bands by 0.03 instead.
	 */
	float frequencyScale = 400.f;
	float frameScale = 1.0f;
	/**
	 * Scales elapsed seconds into scene time. Cue thresholds such as 74*timeScale are scaled the
	 * same way, so each cue still fires at that many seconds: with 0.5 the 74 cue is reached at
	 * time 37, after 74 s.
	 */
	float timeScale = .5f;
	/**
	 * Scene time, recomputed at the start of RenderPolar; startTime is the wall-clock offset taken
	 * in setup.
	 */
	float time;
	float startTime;
	
	XTexture corona ;
	XTexture corona2 ;
	XTexture pwave ;
	XTexture tex ;
	XTexture flare ;
	XTexture we_2 ;
	XTexture vs ;

	/**
	 * The two corona2 planes sit at y = -floorLevel+30 = 180 and y = floorLevel-30 = -180.
	 */
	float floorLevel = -150.0f;
	
	// scene vectors for camera, etc.
	Vector3 eye,target,spherePos1, spherePos2,loc, loc2 , loc3;
	
	// scene elements
	ArrayList nebulas ; 
	/**
	 * zoomX eases toward zoomXTarget by 20% per frame while the camera looks at sphere 1.
	 */
	float zoomX = 1.0f;
	float zoomXTarget = 1.0f;
	/**
	 * Offset added to every sphere vertex radius by radialDistort before the ripple terms.
	 */
	float radMod;
	
	/**
	 * Ripple frequency per angle for radialDistort2: x multiplies phi and y multiplies theta.
	 * RenderPolar rewrites these from band values on each frame.
	 */
	Vector3 count = new Vector3(1.f,1.f,1.f);
	/**
	 * Phase shifts for the ripples; radialDistort2 adds phase.x to the phi term and phase.y to the
	 * theta term.
	 */
	Vector3 phase = new Vector3(1.f,1.f,1.f);
	/**
	 * Ripple amplitudes; RenderPolar sets x and y from the bands and caps each at 10.
	 */
	Vector3 amount = new Vector3(1.f,1.f,-1.f);

	
	/**
	 * Grid of the deformed sphere: buildSphere makes (35+1)*35 = 1260 vertices, indexed
	 * row*sphereSlices + column.
	 */
	int sphereStacks = 35;
	int sphereSlices = 35;
	
	/**
	 * sphereSurface holds the base positions built once; sphereSurface2 is the per-frame deformed
	 * copy of the same length that sphere 2, the lines and the flares draw from.
	 */
	Vector3 sphereSurface[] , sphereSurface2[];
	int sphereIndices[];
	Vector3 sphereSurfaceUV[];
	Vector3 sphereSurfaceNormal[], sphereSurfaceNormal2[];
	
	/**
	 * Starts Processing with this class as the sketch; the name string must match the class name.
	 */
	public static void main(String args[]) {
		PApplet.main(new String[] { "we" });
	}
	
			
	//////////////////////////////////////////////////////////////// SETUP
	//
	public void setup() {
		
		// The OPENGL renderer is needed because XGL casts the sketch graphics to PGraphicsOpenGL.
		size(sWidth, sHeight, OPENGL);
		aspectRatio = width / (float) height;
		hint(1);
		smooth();
		
		if(doFullscreen) fs = 	new FullScreen(this);
		// framesPerSecond is a field initialised to 30 where it is declared below, and field
		// initialisers run before setup.
		frameRate(framesPerSecond);
		
		// init openGL lib
		gl = new XGL(this);
				
		// init fft helper for sonia analyzing
		if(useSonia){
			
			// Sonia must be started before LiveInput is opened with the bin count.
			Sonia.start( this );
			LiveInput.start( spectrumLength );
			LiveInput.useEnvelope( true ,2.4f);
			
			// 2048 bins, 256 bands, no averaging of neighbouring bins; init_sound builds an
			// identical helper for the mp3 path.
			ffthelper = new FFTHelper(spectrumLength, 256, false);
			ffthelper.setMaxLimits(200, 2000);
			damperval = .5f;
			// One value sets symmetric damping: each update blends 50% of the new value with 50%
			// of the old one.
			ffthelper.setDamper(damperval);
		} else {
			// Loads the mp3 from the sketch data folder and creates the FFT and ffthelper there.
			init_sound(dataPath("aera.mp3"));
			println("*** mp3 loaded");
		}
		
		// textures
		corona = new XTexture("corona_2.png");
		// Each texture loads at construction. A failed load prints the exception and leaves that
		// texture's tex null.
		corona2 = new XTexture("corona_bw.png");
		tex = new XTexture("dark1.jpg");
		pwave = new XTexture("pwave.jpg");
		flare = new XTexture("flare1.png");
		we_2 = new XTexture("we3_2.png");
		vs = new XTexture("vs3.png");
	
		
		eye = new Vector3();
		target = new Vector3();
		
		// loc2 becomes (120,-20,0) and loc3 becomes (80,-20,50), both derived from loc.
		loc = new Vector3(100,0,0);
		loc2 = new Vector3(loc.x+20,loc.y-20,loc.z);
		loc3 = new Vector3(loc.x-20,loc.y-20,loc.z+50);
		
		// nebula clouds
		nebulas =  new ArrayList() ;
		// Seeds four sprites at the two emitter points; Nebula copies the vector, so the sprites
		// do not move loc or loc2.
		nebulas.add(new Nebula(loc,340,false));
		nebulas.add(new Nebula(loc,360,false));
		nebulas.add(new Nebula(loc2,340,false));
		nebulas.add(new Nebula(loc2,360,false));
		
		// spherePos1.x is overwritten on each frame in RenderPolar, pushed left by the low band.
		spherePos1 = new Vector3(-100,0,0);
		spherePos2 = new Vector3(100,0,0);
		
	
		// Fills sphereSurface, sphereSurfaceNormal and sphereSurfaceUV with radius 80 around the
		// origin.
		buildSphere(80, sphereStacks, sphereSlices, new Vector3(0, 0, 0));
		
		// allocate sphere2 buffers (updated in the render call)
		sphereSurface2 = new Vector3[sphereSurface.length];
		sphereSurfaceNormal2 = new Vector3[sphereSurface.length];
	
		for (int i=0; i<sphereSurface.length; i++){
			sphereSurface2[i] = new Vector3();
			sphereSurfaceNormal2[i] = new Vector3();
		}

		
		if(doFullscreen) fs.enter();
		
		// Audio plays only in live mp3 mode; when rendering an image sequence the samples are read
		// by offset and nothing is played.
		if((!useSonia)&&(!storeImageSequence)) play_sound();
		
		// In image-sequence mode time starts at zero and steps per frame; otherwise startTime is
		// taken from the current clock so time starts near zero.
		if((!useSonia)&&(storeImageSequence)) {
			frameScale = framesPerSecond;
			time = 0;
			startTime = 0;
		} else {
			frameScale = 1.0f;
			time = 0;
			startTime = millis()*0.001f;
		}
		
	}

	////////////////////////////////////////////////////////////////// DRAW 	
	//
	public void draw() {
	
	//
	// play sonia
	//
	if(useSonia){
		// Fills LiveInput.spectrum, which FFTHelper reads next.
		LiveInput.getSpectrum();
        
		
		
		// LiveInput.spectrum must hold at least 2048 values, because update reads num entries.
		ffthelper.update(LiveInput.spectrum);
		
		// band and bandmax are scaled in place, so RenderPolar sees 3% of FFTHelper's values in
		// this mode.
		float bandScale = .03f;
		
		for (int i=0; i<ffthelper.band.length; i++){
			ffthelper.band[i] *= bandScale;
			ffthelper.bandmax[i] *= bandScale;
		}
		
		// Sonia mode neither saves frames nor advances frameNumber.
		RenderPolar();
		return;
		
		
	} else {
		
		//
		// play mp3 with fft data
		analyze(frequencyScale);
		// Order matters: analyze fills the bands for this frame, RenderPolar draws with them,
		// store saves that image, and advance bumps frameNumber, which the next analyze uses to
		// pick its sample offset.
		RenderPolar();
		if(storeImageSequence) store();
		advance();
		
		
	}		

	}

	////////////////////////////////////////////////////////////////////////RENDERPOLAR 
	//
	public void RenderPolar() {

		// Fixed-step time in sequence mode: 1/30 * 0.5 ≈ 0.0167 per frame, the same rate as real
		// time scaled by timeScale.
		if((!useSonia)&&(storeImageSequence)) {
			time += (1.0f/framesPerSecond)*timeScale;
		} else {
			time = ((millis()*0.001f) - startTime) * timeScale;
		}
				
		
		// Fetches the GL handle for this frame; it pairs with gl.end at the bottom.
		gl.begin();
		// Clears colour, accumulation and depth to a near-black grey.
		gl.background(.01f);
		
		// Processing noise gives a value in 0..1 that drifts slowly, since its inputs change
		// slowly with time.
		float noise = noise(sin(time*.025f)*10.f,time*.01f,time*.02f);
		
		
		float noiseB = noise(time*.1f,sin(time*.25f)*10.f,time*.2f);
		
		// bigBand = bandmax[35]*10; above 0.015 it narrows the field of view, e.g. 0.1 gives 45 -
		// 16.8 = 28.2 degrees.
		float bigBand = ffthelper.bandmax[35] * 10.0f;
		// world perspective
		if(bigBand > .015f) {
			gl.perspective(45.0f - (bigBand*168.0f), aspectRatio, 1, 3000);
			
		} else {
			// With a quiet band the view widens by up to 28 degrees with noise.
			gl.perspective(45.0f + noise*28.0f,aspectRatio, 1, 3000);
		}
		
		// Camera offsets grow with the noise value and with bands 4 and 14.
		float offsetX = 300.0f * noise * ffthelper.bandmax[4];
		float offsetY = 200.0f * noise * ffthelper.band[14];
		
		float angle = time*.25f * noise;
		// While the band-14 peak stays under 0.5, the camera circles at radius 450 and looks near
		// sphere 2. Otherwise it circles at twice the angular speed and its target eases toward
		// sphere 1.
		if(ffthelper.bandmax[14] < .5f){
			
		
			eye.set((noiseB*130.0f) + spherePos2.x + cos(angle)*450.0f - offsetX,-110.0f + offsetY,sin(angle)*450.0f - offsetX);
			target.set(100.f + (noiseB*130.0f),noise*20.0f,0.0f);
		} else {
			
			zoomXTarget =  spherePos1.x + (noiseB*130.0f);
			// Moves 20% of the way per frame: from 0 toward -100 it goes -20, -36, -48.8 and so
			// on.
			float lerp = lerp(zoomX,zoomXTarget,.2f);
			eye.set((noiseB*130.0f) + cos(angle*2.0f)*450.0f - offsetX,-110.0f + offsetY,sin(angle*2.0f)*450.0f - offsetX);
			target.set(lerp,noise*20.0f,0.0f);
			zoomX = lerp;
		}
		
		
		// The up vector is +y.
		gl.camera(eye.x,eye.y,eye.z,target.x,target.y,target.z,0,1,0);
				
		// Products of band and peak values; sq squares the band-2 product, so the corona alpha
		// below needs the large multiplier to become visible.
		float sq = sq(ffthelper.band[2] * ffthelper.bandmax[2]);
		float midBand = ffthelper.band[5] * ffthelper.bandmax[5];
		float lowBand = ffthelper.band[24]*ffthelper.band[24];
		float bassBand = ffthelper.band[44] * ffthelper.bandmax[44];
		float highBand = ffthelper.band[64];
		float highBandMax = ffthelper.bandmax[64];
		
		// Called after the camera is set, so OpenGL transforms the light position by the current
		// view matrix.
		setupPointLight(new Vector3(500,200,300));
		gl.enableBlend(); 
		gl.enableLighting(false);
		gl.setDepthTest(true);
		gl.setDepthMask(true);
		// Alpha blending for the textured floor planes, with depth writes on.
		gl.setAlphaBlend();
		
		// corona2 plane
		gl.pushMatrix();  
		// Lifts the plane to y=180 and tips it into the xz plane.
		gl.translate(0,-floorLevel + 30,0);
		gl.rotate(90,1,0,0);
		corona2.enable();
		gl.fill(1,sq*5000000);
		// rect takes half-extents, so this is a 700x700 square.
		gl.rect(350,350);
		corona2.disable();
		gl.popMatrix();  	
		
		
		// corona2 plane, rotating
		gl.pushMatrix();  
		gl.translate(0,floorLevel - 30,0);
		gl.rotate(90,1,0,0);
		// Spins the lower plane about its own normal by -15 degrees per unit of scene time.
		gl.rotate(-time * 15.0f,0,0,1);
		corona2.enable();
		gl.fill(1,sq*5000000);
		gl.rect(350,350);
		corona2.disable();
		gl.popMatrix();  	
		
					

		// sphere 1
		spherePos1.x = -100 - (lowBand*1000.0f);
		
		

		// Sphere 1 is the only lit object; it is solid, textured and fully opaque.
		gl.enableLighting(true);
		
		gl.setAlphaBlend();
		gl.setDepthMask(true);
		gl.setDepthTest(true);
		
		tex.enable();
		gl.fill(1,1);
		gl.pushMatrix();  
		gl.translate(spherePos1.x,0,0);
		// Draws 60 latitude strips of 31 points each.
		sphere(55.0f, 30, true); 
		gl.popMatrix();  
		tex.disable();
		
		// hack - need to update the positions of the sphere elements
		// animate spherical properties
				
		count.z = 15.f + (bassBand *11530);
		// The ripple frequencies rise with the mid and bass bands; count.x starts at 1 and count.y
		// at 3 when the bands are quiet.
		count.y = 3.f + (midBand *1553);
		count.x = 1.f + (bassBand *1153);
		
		// Amplitudes from the low and bass bands, capped below at 10 each, so the two ripple terms
		// move a vertex radius by at most ±20.
		amount.x =  (lowBand*10000);
		amount.y = (bassBand*10000);
									 
		// phase.x oscillates with time and jumps with the bass band; radialDistort2 reads phase.x
		// and phase.y.
		phase.z =  (sin(time*4.f) * 12.f) + (amount.y*.1f);
		phase.x =  sin(time*.84f) * 12.f + (bassBand*1000.f);
		
		
		if(amount.x > 10)
			amount.x = 10;
		if(amount.y > 10)
			amount.y = 10;
		
		
		// For each base vertex: convert to spherical, add radMod to r, add the two ripples,
		// convert back into the reused slot of sphereSurface2. Normals are copied from the base
		// sphere unchanged.
		for(int i=0;i<sphereSurface.length;i++) {
			
			// All base vertices lie at radius 80, so r is never zero in the conversion.
			spherical n = radialDistort(cartesianToSpherical(sphereSurface[i]),radMod);
			
			radialDistort2(n);
			
			Vector3 p = sphericalToCartesian(n);
			sphereSurface2[i].set(p);
			sphereSurfaceNormal2[i].set(sphereSurfaceNormal[i]);
		}
		
	
		// sphere 2 
		gl.enableLighting(false);

		// Additive blending, so overlapping parts of sphere 2 brighten instead of hiding each
		// other.
		gl.setAdditiveBlend();
		tex.enable();
		gl.pushMatrix();  
		gl.translate(spherePos2.x,0,0);
		
		// instead of drawing the sphere directly we need to draw it from sphereSurface2
		// which has been updated using the spherical function as seen above
		
		gl.fill(1,ffthelper.bandmax[8]);

		// Strip i joins row i to row i+1. The last strip reaches index 35*35+34 = 1259, the final
		// slot of the 1260-vertex arrays.
		for (int i=0; i<sphereStacks; i++){

			int st = i*sphereSlices;
			int en = (i+1)*sphereSlices;

			gl._gl.glBegin(GL.GL_TRIANGLE_STRIP); 
			
			// The strip stops at column 34, which buildSphere moved onto column 0's position, so
			// the ring closes.
			for (int j=0; j<sphereSlices; j++){

				float v1x = sphereSurface2[st + j].x;
				float v1y = sphereSurface2[st + j].y;
				float v1z = sphereSurface2[st + j].z;

				float v2x = sphereSurface2[en + j].x ;
				float v2y = sphereSurface2[en + j].y;
				float v2z =  sphereSurface2[en + j].z ;
			
				float n1x = sphereSurfaceNormal2[st +j].x;
				float n1y = sphereSurfaceNormal2[st +j].y;
				float n1z = sphereSurfaceNormal2[st +j].z;

				float n2x = sphereSurfaceNormal2[en +j].x;
				float n2y = sphereSurfaceNormal2[en +j].y;
				float n2z = sphereSurfaceNormal2[en +j].z;

				gl._gl.glNormal3f(n1x,n1y,n1z);
				gl._gl.glTexCoord2f(sphereSurfaceUV[st +j].x,sphereSurfaceUV[st +j].y);
				// The colour comes from the XGL fill state set just before the loop.
				gl._gl.glColor4f(gl._r, gl._g, gl._b,gl._a);
				gl._gl.glVertex3f(v1x, v1y, v1z);

				gl._gl.glNormal3f(n2x,n2y,n2z);
				gl._gl.glTexCoord2f(sphereSurfaceUV[en +j].x,sphereSurfaceUV[en +j].y);
				gl._gl.glColor4f(gl._r, gl._g, gl._b,gl._a);
				gl._gl.glVertex3f(v2x, v2y, v2z);

			}

			gl._gl.glEnd();

		}

		gl.popMatrix();  
		
		tex.disable();
		
		
		
		gl.enableLighting(false);
		
		// Depth test on but depth writes off: the glow quads are hidden behind solid geometry but
		// do not hide each other.
		gl.setDepthTest(true);
		gl.setDepthMask(false);
		gl.setAdditiveBlend();
		
		pwave.enable();
		gl.pushMatrix();  
		gl.translate(spherePos1.x,0,0);
		// Turns the quad's +z face toward the camera direction before drawing.
		glReverseCamera(eye,target);
		gl.fill(1);
		// Half-size 90, so a 180-unit square; sphere 2 gets a 300-unit square below.
		gl.quad(90);
		gl.popMatrix(); 
		gl.pushMatrix();  
		gl.translate(spherePos2.x,0,0);
		glReverseCamera(eye,target);
		gl.fill(1);
		gl.quad(150);
		gl.popMatrix(); 
		
		pwave.disable();
		
		
		// set up blends
		gl.setDepthTest(true);
		gl.setDepthMask(false);
		gl.setAdditiveBlend();

		
		// corona clouds around sphere 2
		corona.enable();
						
		// Removes dead sprites through the iterator, which avoids a
		// ConcurrentModificationException while walking the list.
		Iterator iterator = nebulas.iterator();
		while (iterator.hasNext()){
			Nebula n = (Nebula) iterator.next();
			if (!n.isDead()) n.exist();
			else iterator.remove();
		}
		
		// Two sprites are spawned per frame, four after the 74-second cue. Each lives 20 to 39
		// frames and is first drawn on the next frame, because it is added after the loop.
		nebulas.add(new Nebula(loc,950,false));
		if(time > 74.f * timeScale)
			nebulas.add(new Nebula(loc,1080,false));
		nebulas.add(new Nebula(loc2,950,false));
		if(time > 74.f * timeScale)
			nebulas.add(new Nebula(loc2,980,false));
		
		
		corona.disable();
			
		float spacing = 3.f;
		
		// Lines are drawn on every third vertex until the 74.7-second cue, then on every vertex.
		if(time > 74.7f * timeScale) {
			spacing = 1.f;
		} else {
			spacing = 3.f;
		}
		
		// make lines
		gl.enableLighting(false);
		gl.setAdditiveBlend();

		gl.setDepthTest(true);
		gl.setDepthMask(false);

		float mod = 6.f;
		
		
		// Joins each chosen vertex i to i+1 along a row; at a row end this links the last vertex
		// of one row to the first of the next. The int i absorbs the float step through the
		// compound assignment.
		for ( int i = 0 ;i < sphereSurface2.length - 1;i += spacing) {
			
			// timecode for fluctuation lines
			if(time > 74.7f * timeScale) {
				// After the cue, the line offset follows bands 16 to 31 in a cycle: 6 + band*25.
				mod = 6 + (ffthelper.band[16 + (i % 16)] * 25f);
			}
			
			// Each endpoint is pushed mod units out along the base normal, so the lines float
			// above sphere 2.
			float x1 = spherePos2.x + sphereSurface2[i].x + (sphereSurfaceNormal[i].x * mod);
			float y1 = sphereSurface2[i].y + (sphereSurfaceNormal[i].y * mod);
			float z1 = sphereSurface2[i].z + (sphereSurfaceNormal[i].z * mod);
			
			float x2 = spherePos2.x + sphereSurface2[i + 1].x + (sphereSurfaceNormal[i + 1].x * mod);
			float y2 = sphereSurface2[i + 1].y + (sphereSurfaceNormal[i + 1].y * mod);
			float z2 = sphereSurface2[i + 1].z + (sphereSurfaceNormal[i + 1].z * mod);
			
			// Line alpha is 0.25 plus ten times the squared band-44 peak.
			float a = sq(ffthelper.bandmax[44]) * 10.f;
	      	gl._gl.glBegin(GL.GL_LINES); 	
	      	
	        gl._gl.glColor4f(1f, 1f, 1f,.25f + a);
	        gl._gl.glVertex3f(x1,y1, z1);
              	     
	        gl._gl.glColor4f(1f, 1f, 1f,.25f + a);
	        gl._gl.glVertex3f(x2,y2, z2);
                
	        gl._gl.glEnd();	 
			
		}
		
		// flare spheres
		spacing = 1.f;
		
		flare.enable();
		
		int fcount = 0;
		
		// Visits all 35x35 = 1225 vertices of rows 0 to 34, with fcount running from 0 to 1224.
		for ( int i = 0 ;i < sphereStacks;i += spacing) {
			
			int ymod = i * sphereSlices;
			
			for ( int j = 0 ;j < sphereSlices;j += spacing) {
			
			
				// Each flare sits 15 units out from the deformed surface of sphere 2.
				float x1 = spherePos2.x + sphereSurface2[j + ymod].x + (sphereSurfaceNormal[j + ymod].x * 15);
				float y1 = spherePos2.y + sphereSurface2[j + ymod].y + (sphereSurfaceNormal[j + ymod].y * 15);
				float z1 = spherePos2.z + sphereSurface2[j + ymod].z + (sphereSurfaceNormal[j + ymod].z * 15);
				
				gl.pushMatrix();  		
				// Multiplies a matrix that moves to the point and turns its +z axis toward the
				// eye, so the quad drawn at the origin lands there facing the camera.
				BillboardPoint(new Vector3(x1,y1,z1),eye,new Vector3(0,1,0));
				
				
				// Each flare has its own phase through fcount and y1, so the flares twinkle out of
				// step.
				gl.fill(1,1 + .85f*sin(y1*.2f+time*2+fcount));
				// Size grows with height and with band fcount%255, which covers 0 to 254.
				gl.quad(1 + y1*.025f + (ffthelper.band[fcount%255]*20));
				gl.popMatrix();  
				
				// sphere 1 (on the outer surface)
				gl.pushMatrix();  
				// Sphere 1 flares use the undeformed base positions, shifted by spherePos1.x.
				gl.translate(spherePos1.x + sphereSurface[(j + ymod)].x,sphereSurface[(j + ymod)].y,sphereSurface[(j + ymod)].z);
				glReverseCamera(eye,target);
			
				
				gl.fill(1,1 + .85f*sin(y1*.2f+time*2+fcount));
				// 255 - (fcount%255) runs from 255 down to 1, reading the bands in mirrored order
				// to those of sphere 2.
				gl.quad(2 + y1*.05f + (ffthelper.band[255-(fcount%255)]*20));
				gl.popMatrix();
				
				
				fcount ++;
			
			}
			
		}
		
		flare.disable();
		
		
		// set up ortho in screen coordinates
		gl.ortho(0,width,0,height,-100,100);
		
		// Overlay shown between 6.7 s and 26 s. Its brightness rises as sin(elapsed*0.25)*0.92,
		// and it drifts right from 85% of the width by 5 pixels per unit of time.
		if(time > 6.7f * timeScale && time < 26.f * timeScale) {
		
			gl.setDepthTest(false);
			gl.setDepthMask(false);
			gl.setAdditiveBlend();
			vs.enable();
			
			gl.pushMatrix();
			gl.fill(sin((time-6.7f*timeScale)*.25f)*.92f);
			// Half-extents of 50 give a 100x100 image centred at that point.
			gl.rect(width*.85f + (time-6.7f*timeScale)*5.0f,height*.5f,0,50,50); 
			gl.popMatrix();  
			
			vs.disable();
			
			gl.setDepthTest(true);
			gl.setDepthMask(true);
		}
		
		// Second overlay window, 26 s to 58 s, drifting at 4 pixels per unit of time.
		if(time > 26.f * timeScale && time < 58.f * timeScale) {
			
			gl.setDepthTest(false);
			gl.setDepthMask(false);
			gl.setAdditiveBlend();
			we_2.enable();
			
			gl.pushMatrix();
			gl.fill(sin((time-26.f*timeScale)*.25f)*.92f);
			gl.rect(width*.85f + (time-26.f*timeScale)*4.0f,height*.5f,0,50,50); 
			gl.popMatrix();  
			
			we_2.disable();
			
			gl.setDepthTest(true);
			gl.setDepthMask(true);
			
		}
		
		
		// Depth writes must be on again before the next frame, because glClear of the depth buffer
		// obeys the depth mask.
		gl.setDepthMask(true);
		// Releases the GL handle taken by gl.begin.
		gl.end();
		
		
	}
	////////////////////////////////////////////////////////////////////////////////////////////////////

	// helper functions 
	
	public void billboardCheatSphericalBegin() {
		
		// Pushes the model view, then overwrites its upper 3x3 with identity, keeping only the
		// translation so following geometry faces the view plane; it must be paired with
		// billboardEnd.
		gl.pushMatrix();   
		
		// save current modelmatrix
		Matrix matrix = gl.getMatrix(1);

		// Undo all rotations
		// beware all scaling is lost as well 
		for( int i=0; i<3; i++ )
			for( int j=0; j<3; j++ ) 
				if ( i==j ) matrix._M[i*4+j] = 1.0f;
				else         matrix._M[i*4+j] = 0.0f;
		
		// set modelmatrix to identity matrix with only translation
		gl.loadMatrix(matrix.getFloatBuffer());
	}
	
	/**
	 * Pops the matrix pushed by billboardCheatSphericalBegin; each begin needs exactly one end.
	 */
	public void billboardEnd() {
		gl.popMatrix();
	}
	
	// This creates the billboard matrix, all columns are expiclity specified.
	public void CreateBillboardMatrix( Matrix matrix, Vector3 xVec, Vector3 yVec, Vector3 zVec, Vector3 trans )
	{
	    // column major
	    matrix._M[0] = xVec.x;
	    // Columns are the x axis, y axis, z axis and translation in turn, in the column-major
	    // order glMultMatrixf reads.
	    matrix._M[1] = xVec.y;
	    matrix._M[2] = xVec.z;
	    // Axis columns get w=0 as directions; the translation column gets w=1.
	    matrix._M[3] = 0.0f;
	
	    matrix._M[4] = yVec.x;
	    matrix._M[5] = yVec.y;
	    matrix._M[6] = yVec.z;
	    matrix._M[7] = 0.0f;
	    
	    matrix._M[8] = zVec.x;
	    matrix._M[9] = zVec.y;
	    matrix._M[10] = zVec.z;
	    matrix._M[11] = 0.0f;
	
	    matrix._M[12] = trans.x;
	    matrix._M[13] = trans.y;
	    matrix._M[14] = trans.z;
	    matrix._M[15] = 1.0f;
	}
		
	// Fully rotate the object to face the camera at targetPos, using the defined up axis
	public void BillboardPoint( Vector3 objPos, Vector3 targetPos, Vector3 upAxis )
	{
		
	    // Axis from object to camera
	    Vector3 zAxis;
	    // zAxis points from the object toward targetPos; RenderPolar passes the eye here.
	    zAxis = Vector3.sub(targetPos,objPos);
	    zAxis.normalize();
	    
	    // The perpendicular X Axis from object to camera
	    Vector3 xAxis;
	    xAxis = Vector3.cross(upAxis, zAxis);
	    xAxis.normalize();
	
	    // The Y Vector from object to camera
	    Vector3 yAxis;
	    // Recomputing y from z and x keeps the basis orthogonal even when upAxis is not
	    // perpendicular to zAxis.
	    yAxis = Vector3.cross(zAxis,xAxis);
	    yAxis.normalize();
	
	    Matrix mat = new Matrix();
	    CreateBillboardMatrix( mat, xAxis, yAxis, zAxis, objPos );
	    // Multiplies onto the current model view, so callers wrap this in push and pop.
	    gl._gl.glMultMatrixf(mat.getFloatBuffer());
	    
	}
	
	// Rotate the view aligned co-ordinate axis around the defined axis to face the camera at targetPos
	public void BillboardAxis( Vector3 objPos, Vector3 upAxis, Vector3 targetPos )
	{
	
	    // Axis from object to camera
	    Vector3 zAxis = Vector3.sub(targetPos,objPos);
	    zAxis.normalize();
	        
	    // The perpendicular X Axis from the camera up
	    Vector3 xAxis = Vector3.cross(upAxis, zAxis);
	    // Unlike BillboardPoint, upAxis is kept as the y column, so the object turns only around
	    // that axis and stays upright.
	    xAxis.normalize();
	    
	    // The third axis, perpendicular to X and up
	    Vector3 yAxis = Vector3.cross(xAxis,upAxis); 
	    
	    Matrix mat = new Matrix();
	    CreateBillboardMatrix( mat, xAxis, upAxis, yAxis, objPos );
	    gl._gl.glMultMatrixf(mat.getFloatBuffer());
	}
	
	// compute azim & elev of a cameras reverse direction
	public void glReverseCamera(Vector3 eye,Vector3 target) {

		// Uses only the target-to-eye direction, not the object position, so every quad turned
		// this way is parallel to the others.
		float x = eye.x - target.x;
		float y = eye.y - target.y;
		float z = eye.z - target.z;

		// azim is the angle of that direction in the xy plane; elev is its angle from +z.
		float azim = atan2(y,x);
		float elev = atan2(sqrt((x*x)+(y*y)),z);
		
		// GL applies the later rotation to vertices first: elev about y tips +z to (sin elev, 0,
		// cos elev), then azim about z swings it onto the direction (x,y,z).
		gl._gl.glRotatef(degrees(azim), 0, 0, 1);
		gl._gl.glRotatef(degrees(elev), 0, 1, 0);
		
	}
	public void debug(Vector3 v){
		println("V: "+v.x+", "+v.y+", "+v.z);
	}

	// radial distortions
	public spherical radialDistort(spherical p,float a){
		// Changes p in place and returns the same object.
		p.r += a;
		return p;
	}
	
	/**
	 * r is the radius, phi the angle from +z and theta the angle in the xy plane, as set by
	 * cartesianToSpherical.
	 */
	class spherical{
	float r;	
	float phi;
	float theta;
		spherical(){
			r = 0.f;
			phi = 0.f;
			theta = 0.f;
		}
	}
	
	public void radialDistort2(spherical p){
		
		// Each term adds between -amount and +amount to the radius, so with both amounts at 10 a
		// vertex moves at most 20 units in or out.
		p.r += sin((p.phi*count.x) + phase.x) * amount.x;
		p.r += cos((p.theta*count.y) + phase.y) * amount.y;
			
	}
	
	public spherical cartesianToSpherical(Vector3 pos){
		
		spherical s = new spherical();
		// A point at the origin would give r=0 and a NaN phi.
		s.r = pos.length();
		// phi is measured from the z axis, while buildSphere puts its poles on the y axis, so the
		// ripples do not follow the sphere's rows.
		s.phi = acos(pos.z/s.r);
		s.theta = atan2(pos.y,pos.x);
		return s;
		
	}
	public Vector3 sphericalToCartesian(spherical s){
		Vector3 p = new Vector3();
		p.x = s.r * sin(s.phi) * cos(s.theta);
		p.y = s.r * sin(s.phi) * sin(s.theta);
		p.z = s.r * cos(s.phi);
		return p;
	}


	
	// shutdown
	public void stop() {
		// Stops the mp3 channel and Ess before the base class shuts the sketch down.
		if(!useSonia) stop_sound();
		if(doFullscreen) fs.leave();
		super.stop();	
		
	}


	/**
	 * Smooths a raw spectrum in three stages: optional averaging of neighbouring bins, damping
	 * against the previous frame, and normalisation by an adaptive ceiling. It then averages the
	 * bins into bands, with a peak value per band that decays slowly.
	 */
	public class FFTHelper {

		public int num;
		public int numbands;
		public float[] spectrum; // main spectrum
		
		/**
		 * Scratch input for update(offset) and updateBands; entries they do not write keep old
		 * values.
		 */
		public float[] ttv; // temp 1d for use with updateBands
		
		/**
		 * Damped spectrum before normalisation, kept between calls as the damping history.
		 */
		public double v[]; 

		private double tv[]; // temporary holding array
		/**
		 * Weight given to a new value: dampUp for rises, dampDown for falls when asymmetric; a
		 * value of -1 for dampUp turns damping off.
		 */
		double dampUp, dampDown;
		double mult;

		boolean doDampen = false;
		boolean doDampenAsymm = false;
		boolean doAverage = false;
		boolean isFirstTime = true;

		boolean doNorm = false; // if you want to normalize the spectrum?
		/**
		 * Adaptive normalisation ceiling. It rises in four steps of maxD toward any bin above it
		 * and otherwise sinks slowly toward the frame peak.
		 */
		public double maxinternal;
		public float max;
		public float maxMinimum, maxMaximum;
		double maxD;
		int maxCnt;

		double[] bandv;
		/**
		 * band holds the damped band averages and bandmax the peak-hold values RenderPolar reads.
		 */
		public float[] band;
		public float[] bandmax;
		public int bandsteps;
		

		
		/**
		 * Setup for FFT Helper
		 * num: number of FFT bins 
		 * numbands: number of sub marks for spectrum
		 * doAverage: average between adjacent FFT bins? 
		 */
		public FFTHelper(int num, int numbands, boolean doAverage) {
			

			this.num = num;
			this.numbands = numbands;

			spectrum = new float[this.num];
			v = new double[this.num];
			tv = new double[this.num];
			ttv = new float[this.num];
			

			this.doAverage = doAverage;
			doNorm = true;
			mult = 1;

			maxMinimum = 200.0f; // min range of normalizing spectrum
			maxMaximum = 2000.0f; // max range of normalizing spectrum

			// The ceiling starts at the floor; setMaxLimits changes the limits but not this
			// starting value.
			maxinternal = maxMinimum;
			maxCnt = 0;
			
			// Integer division: numbands must divide 256 and be at most 256. The bands then read
			// 256 bins in all, so num must be at least 256.
			bandsteps = 256/this.numbands;

			band = new float[this.numbands];
			bandv = new double[this.numbands];
			bandmax = new float[this.numbands];

		}

		/**
		 * Set max limits for data rescaling
		 * 
		 * @param min
		 * @param max
		 */
		public void setMaxLimits(float min, float max) {
			this.maxMinimum = min;
			this.maxMaximum = max;
		}

		/**
		 * Set damper for data filtering
		 * 
		 * @param up
		 * @param down
		 */
		public void setDamper(double up, double down) {
			// Any up value other than -1 turns damping on, and this form always selects asymmetric
			// damping.
			dampUp = up;
			dampDown = down;
			if (dampUp == -1)
				doDampen = false;
			else
				doDampen = true;
			doDampenAsymm = true;
		}

		/**
		 * Order matters: setDamper(d,d) turns asymmetric mode on, and the next line turns it back
		 * off.
		 */
		public void setDamper(double d) {
			setDamper(d, d);
			doDampenAsymm = false;
		}

		/**
		 * src is the previous value and val the new one. With dampUp 0.5, src 0.2 and val 0.6 the
		 * result is 0.4.
		 */
		public float dampenVal(double src, double val) {
			double newVal;
			if (doDampenAsymm) {
				if (src > val)
					newVal = (val * dampDown) + (src * (1.0 - dampDown));
				else
					newVal = (val * dampUp) + (src * (1.0 - dampUp));
			} else {
				newVal = (val * dampUp) + (src * (1.0 - dampUp));
			}
			return (float)newVal;
		}

		/**
		 * Analyze and update internal spectrum values
		 */
		public void update(float input[]) {

			// The flag is cleared before the damping check below, so damping applies from the
			// first call.
			if (isFirstTime) {
				isFirstTime = false;
			}
			if (doAverage) {
				// Three-bin moving average, with two-bin averages at the ends; needs num of at
				// least 2.
				tv[0] = (input[0] + input[1]) * .5f;
				tv[num - 1] = (input[num - 1] + input[num - 2]) * .5f;

				for (int i = 1; i < num - 1; i++) {
					tv[i] = (input[i - 1] + input[i] + input[i + 1]) * .333f;
				}
			} else {
				for (int i = 0; i < num; i++) {
					tv[i] = input[i];
				}
			}

			// Dampen new values
			if (doDampen && !isFirstTime) {
				// Falling values (old above new) use dampDown and rising values use dampUp.
				if (doDampenAsymm) {
					for (int i = 0; i < num; i++) {
						if (v[i] > tv[i])
							v[i] = (tv[i] * dampDown) + (v[i] * (1.0 - dampDown));
						else
							v[i] = (tv[i] * dampUp) + (v[i] * (1.0 - dampUp));
					}
				} else {
					// Example with dampUp 0.5: old 100, new 300 gives 200; results above
					// maxMaximum are capped.
					for (int i = 0; i < num; i++) {
						v[i] = (tv[i] * dampUp) + (v[i] * (1.0 - dampUp));
						if (v[i] > maxMaximum)
							v[i] = maxMaximum;
					}
				}
			} else {
				// Without damping the input is copied straight through.
				System.arraycopy(tv, 0, v, 0, num);
			}

			if (doNorm) {

				// really crude normalize...needs to correct for large deviations

				double m = 0;
				double sum = 0;

				// Applies one pending step of an earlier raise. For example, ceiling 200 with a
				// bin at 600 gives maxD 100: 300 at once, then +100 on each of the next three
				// frames, reaching 600.
				if (maxCnt > 0) {
					maxinternal += maxD;
					maxCnt--;
				}

				// Each bin above the current ceiling restarts the four-step raise toward it.
				for (int i = 0; i < num; i++) {
					if (v[i] > maxinternal) {
						maxD = (v[i] - maxinternal) / 4.0;
						maxCnt = 4;
						maxinternal += maxD;
						maxCnt--;
					}
					sum += v[i];
					if (v[i] > m)
						m = v[i];
				}

				if (m > maxMaximum)
					m = maxMaximum;

				// With no raise pending, the ceiling drifts 0.5% per frame toward the capped frame
				// peak: 600 with a peak of 100 becomes 597.5.
				if ((maxinternal > maxMinimum) && (maxCnt == 0))
					maxinternal = (maxinternal * 0.995f) + (m * 0.005f);
				else if (maxinternal > maxMaximum)
					maxinternal = maxMaximum;

				double avg = (sum / num);
				for (int i = 0; i < num; i++) {
					// Normalised values are capped at 1.
					spectrum[i] = (float) (v[i] / maxinternal);
					if (spectrum[i] > 1.0f)
						spectrum[i] = 1.0f;
				}
				// Exposes the ceiling used for this frame.
				max = (float) maxinternal;
			} else {
				for (int i = 0; i < num; i++) {
					spectrum[i] = (float) v[i];
				}
			}
			
			double tempval;
			int bin = 0;
			
			// Band i averages the next bandsteps bins, damps the result against its previous
			// value, then updates the peak.
			for (int i=0;i<numbands;i++){
				
				tempval = bandv[i];
				bandv[i] = 0;
				for (int s=0;s<bandsteps;s++){
				    bandv[i] += spectrum[bin];
				    bin++;
				}
				bandv[i] /= bandsteps;
				
				// dampen 
				bandv[i] = dampenVal(tempval,bandv[i]);
				
				// leveling of max peaks
				if(bandmax[i] < bandv[i]){
					bandmax[i] = (float) bandv[i];
				} else {
					bandmax[i] *= .995f;
				}
			 
				band[i] = (float)bandv[i];
			}
			
		}

		/**
		 * Analyze and update internal spectrum values -- accepts offset & stopmark
		 */
		public void update(float input[], int offset, int end) {

			// Copies end values starting at offset into the start of ttv; end must not exceed num,
			// and the rest of ttv keeps earlier data.
			System.arraycopy(input, offset, ttv, 0, end);

			update(ttv);
		}

		/**
		 * Helper to reduce the full spectrum to # of bands required and analyze
		 * 
		 * @param bands
		 *            desired number of output bands
		 */
		public void updateBands(float input[], int bands) {

			// Integer bins per output band, e.g. 2048 inputs into 64 bands gives 32; bands must
			// not exceed num.
			int xres = input.length / bands;
			float tmpavg = 0;
			float iv = 0;

			for (int i = 0; i < bands; i++) {

				tmpavg = 0;

				for (int j = 0; j < xres; j++) {
					iv = input[(i * xres) + j];
					tmpavg += iv;
				}

				tmpavg /= xres;
				ttv[i] = tmpavg;

			}

			update(ttv);
		}

		public double checkBandMax(int targetband) {

			// Maps a spectrum bin index to its band; with bandsteps 1 the band equals the bin.
			return bandmax[targetband/bandsteps];
		}

	}

	/**
	 * Wraps a texture loaded from the sketch data folder; enable and disable also toggle
	 * GL_TEXTURE_2D through gl.
	 */
	class XTexture{

		String fileName;
		Texture tex;

		/**
		 * tex stays null until load succeeds.
		 */
		XTexture(){
			tex = null;
		}

		XTexture(String f){
			fileName = f;
			tex = null;
			load(fileName);
		}

		public void bind() {
			tex.bind();
		}

		/**
		 * Turns on 2D texturing, binds this texture, then enables its target; disable undoes these
		 * in reverse.
		 */
		public void enable(){
			gl.enableTexture(true);
			bind();
			tex.enable();
		}

		public void disable(){
			tex.disable();
			gl.enableTexture(false);
		}

		public void setWrap() {
			tex.setTexParameterf(GL.GL_TEXTURE_WRAP_S, GL.GL_REPEAT);
			tex.setTexParameterf(GL.GL_TEXTURE_WRAP_T, GL.GL_REPEAT);
		}

		public void setClamp() {
			tex.setTexParameterf(GL.GL_TEXTURE_WRAP_S, GL.GL_CLAMP);
			tex.setTexParameterf(GL.GL_TEXTURE_WRAP_T, GL.GL_CLAMP);
		}
		
		public void setClampToEdge() {
			tex.setTexParameterf(GL.GL_TEXTURE_WRAP_S, GL.GL_CLAMP_TO_EDGE);
			tex.setTexParameterf(GL.GL_TEXTURE_WRAP_T, GL.GL_CLAMP_TO_EDGE);
		}

		public void load(String f) {

			fileName = f; 
			
			try {
				// The true flag asks TextureIO to build mipmaps.
				tex = TextureIO.newTexture(new File(dataPath(
						fileName)),true);
				// Repeat wrapping lets the sphere coordinates, which reach 12, tile the image;
				// filtering is linear both ways.
				tex.setTexParameteri(GL.GL_TEXTURE_WRAP_R, GL.GL_REPEAT);
				tex.setTexParameteri(GL.GL_TEXTURE_WRAP_S,GL.GL_REPEAT);
				tex.setTexParameteri(GL.GL_TEXTURE_WRAP_T,GL.GL_REPEAT);
				tex.setTexParameteri(GL.GL_TEXTURE_MAG_FILTER, GL.GL_LINEAR);
				tex.setTexParameteri(GL.GL_TEXTURE_MIN_FILTER, GL.GL_LINEAR);			
			} catch(Exception e){
				// On failure the error is printed and tex keeps its previous value.
				println(e);
			}
		}

	}

	/**
	 * A camera-facing textured sprite that grows geometrically, fades in and out over a random
	 * life of 20 to 39 frames, and is removed by RenderPolar once isDead reports true.
	 */
	class  Nebula{
		
		Vector3 loc, vel;
		float radius, scaleFac, age , agePer,rot;
		int lifeSpan;
		float invLifeSpan;
		Vector3 c;
		
		boolean ISDEAD, ISGROUNDED;
		
		Nebula(Vector3 l, float scl,boolean isGrounded){
			// Copied so that moving this sprite leaves the shared emitter point alone.
			loc = new Vector3(l);
			vel = new Vector3(0,0,0);
			// Start radius between 0.8 and 1.75 times scl.
			radius = random(scl*.8f,scl*1.75f);
			// Growth per frame of 0.05% to 2.5%; at 2.5% a 39-frame life ends about 2.6 times
			// larger.
			scaleFac = random(1.0005f,1.025f);
			age = 0;
			lifeSpan = (int) random(20,40);
			invLifeSpan = 1.0f/lifeSpan;
			rot = random(TWO_PI);
			c = new Vector3(random(.75f,1.f),random(.2f,.8f),random(.5f,.75f));
			ISGROUNDED = isGrounded;
			
			// Grounded sprites grow faster, start twice as large and drift toward negative y.
			if(ISGROUNDED) {
				scaleFac = random(1.01f,1.025f);
				vel.y -= random(1);			
				radius *= 2.0f;
			}
			
		}
		
		
		/**
		 * Order matters: agePer is still 0 at the first render, so the sprite starts invisible and
		 * fades in.
		 */
		public void exist() {
			move();
			render();
			update();
		}

		public void move() {
			radius *= scaleFac;
			loc.add(vel);
		}

		
		public void render() {
			
			gl.pushMatrix();  
			
			// Moves to the sprite, faces it along the camera direction and spins it by its fixed
			// random angle.
			gl.translate(loc.x,loc.y,loc.z);
			glReverseCamera(eye,target);
			gl.rotate(degrees(rot),0,0,1);
			
			// rect(1,1) has unit half-size, so the scale is the final half-size: radius*0.1 plus a
			// band-34 boost.
			gl.scale((radius*.1f) + (ffthelper.band[34] * 30.0f));
			// Only c.z sets the grey level, band 34 adds blue, and alpha sin(agePer*PI)*0.4 peaks
			// at 0.4 in mid-life.
			gl.fill(c.z,c.z,c.z +  (ffthelper.band[34] * 30.0f),sin(agePer*PI)*.4f);
			gl.rect(1.f,1.f);
			
			gl.popMatrix();  
			
		}

		public void update() {
			age ++;
			// With lifeSpan 20, age 10 gives agePer 0.5 and full 0.4 alpha.
			agePer = 1.0f - (age * invLifeSpan);
		}

		public boolean isDead() {
			// The sprite survives lifeSpan+1 updates before age exceeds lifeSpan.
			if(age > lifeSpan) {
				ISDEAD = true;
				return true;
			}
			return false;
		} 
	}
    
	/**
	 * Frames rendered in sequence mode; analyze uses it for the sample offset and store for the
	 * file name.
	 */
	int frameNumber = 0;
	int framesPerSecond = 30;
	float level;

	/**
	 * Copy of the FFT spectrum handed to ffthelper.update, sized to its 2048 bins.
	 */
	float fftbuffer[];
	String extension = ".jpg";
	String directory = "d:\\_we\\";

	public void init_sound(String fileName) {
	  // Ess must be started before an AudioChannel is created.
	  Ess.start(this);
	  println("loading " + fileName);
	  // The channel's samples array is what analyze reads by offset in sequence mode.
	  chn = new AudioChannel(fileName);
	  println("channel sample rate:  " + chn.sampleRate);
	  // The transform size is twice the bin count given to FFTHelper.
	  fft = new FFT(spectrumLength*2);
	  fft.limits();
	  
	  ffthelper = new FFTHelper(spectrumLength, 256, false);
	  ffthelper.setMaxLimits(200, 2000);
	  damperval = .5f;
	  ffthelper.setDamper(damperval);

	  fftbuffer = new float[spectrumLength ];
	  
	}


	public void play_sound() {
	  chn.play();
	}


	FFT fft;
	AudioChannel chn;

	public void analyze(float scale) {
	  if (storeImageSequence) {
	    // Sample offset of this frame: at 44100 Hz and 30 fps, frame 30 maps to sample 44100, one
	    // second in.
	    int s=(int)(frameNumber*chn.sampleRate/framesPerSecond);
	    // Rendering stops once the offset passes the end of the audio.
	    if (s>=chn.size) {
	      exit();
	    }
	    fft.getSpectrum(chn.samples, s);
	  } 
	  else fft.getSpectrum(chn);
	  
	  // Copies the spectrum so ffthelper reads a buffer owned by the sketch.
	  for (int i=0;i<fft.spectrum.length;i++) fftbuffer[i] = fft.spectrum[i];
	  
	  ffthelper.update(fftbuffer);
	  
	  // scale bands
	  for (int i=0;i<ffthelper.band.length;i++){
		  // Only band is scaled, so bandmax keeps FFTHelper's own scale.
		  ffthelper.band[i] *= scale;
	  }
 
	}

	public void store() {
	  // Frame 42 is saved as i_000042.jpg in the output directory.
	  saveFrame(directory + "i_" + nf(frameNumber, 6) + extension);
	}

	public void advance() {
	  // Prints progress every 100 frames, before the counter advances.
	  if (frameNumber%100==0) println("Working on frame number " + frameNumber);
	  frameNumber++;
	}


	public void stop_sound() {
	  // Stops the channel before shutting Ess down.
	  chn.stop();
	  Ess.stop();
	}

	// simple quad billboarding
	public void quad(GL gl, float q,float s,float a){
		
		// q is the half-size and s the z depth; the GL parameter shadows the gl field.
		gl.glBegin(GL.GL_QUADS);
		gl.glNormal3f(0, 0, 1);
		gl.glColor4f(1f, 1f, 1f, a);
		gl.glTexCoord2f(0f, 0f);
		gl.glVertex3f(-1f*q, 1f*q, s); 
	    gl.glTexCoord2f(1f, 0f);
	    gl.glVertex3f(1f*q, 1f*q, s); 
	    gl.glTexCoord2f(1f, 1f);
	    gl.glVertex3f(1f*q, -1f*q, s); 
	    gl.glTexCoord2f(0f, 1f);
	    gl.glVertex3f(-1f*q, -1f*q, s); 
	    gl.glEnd();
	}

	/**
	 * t scales the texture coordinates so the image tiles t times across the quad.
	 */
	public void quad(GL gl, float q,float s,float t,float a){
	
		gl.glBegin(GL.GL_QUADS);
		gl.glNormal3f(0, 0, 1);
		gl.glColor4f(1f, 1f, 1f, a);
		gl.glTexCoord2f(0f, 0f);
		gl.glVertex3f(-1f*q, 1f*q, s); 
		gl.glTexCoord2f(1f*t, 0f);
		gl.glVertex3f(1f*q, 1f*q, s); 
		gl.glTexCoord2f(1f*t, 1f*t);
		gl.glVertex3f(1f*q, -1f*q, s); 
		gl.glTexCoord2f(0f, 1f*t);
		gl.glVertex3f(-1f*q, -1f*q, s); 
		gl.glEnd();
		
	}

	// simple centered rect
	public void rect(GL gl, float rx, float ry,float z) {
		
		// rx and ry are half-extents; colour is fixed to opaque white.
		gl.glBegin(GL.GL_QUADS);
		gl.glNormal3f(0, 0, 1);
		gl.glColor4f(1f, 1f, 1f, 1);
		gl.glTexCoord2f(0f, 0f);
		gl.glVertex3f(-1f*rx, -1f*ry, z); 
		gl.glTexCoord2f(1f, 0f);
		gl.glVertex3f(1f*rx, -1f*ry, z); 
		gl.glTexCoord2f(1f, 1f);
		gl.glVertex3f(1f*rx, 1f*ry, z); 
		gl.glTexCoord2f(0f, 1f);
		gl.glVertex3f(-1f*rx, 1f*ry, z); 
		gl.glEnd();
	}
	
	// centered wireframe box
	public void box(float w,float h,float d){
		
		  // w, h and d are half-extents of a box centred at the origin.
		  Vector3 min = new Vector3(-w,-h,-d);
		  Vector3 max = new Vector3(w,h,d);

		  // One strip draws the bottom loop, rises one edge and draws the top loop; the three line
		  // pairs below add the other vertical edges.
		  gl._gl.glBegin(GL.GL_LINE_STRIP); // both caps
		  gl._gl.glVertex3f(min.x, min.y, min.z);
          gl._gl.glVertex3f(max.x, min.y, min.z);
          gl._gl.glVertex3f(max.x, min.y, max.z);
          gl._gl.glVertex3f(min.x, min.y, max.z);
          gl._gl.glVertex3f(min.x, min.y, min.z);
          gl._gl.glVertex3f(min.x, max.y, min.z);
          gl._gl.glVertex3f(max.x, max.y, min.z);
          gl._gl.glVertex3f(max.x, max.y, max.z);
          gl._gl.glVertex3f(min.x, max.y, max.z);
          gl._gl.glVertex3f(min.x, max.y, min.z);
          gl._gl.glEnd();
          
          gl._gl.glBegin(GL.GL_LINES); // side edge
          gl._gl.glVertex3f(max.x, min.y, min.z);
          gl._gl.glVertex3f(max.x, max.y, min.z);
          gl._gl.glEnd();
          
          gl._gl.glBegin(GL.GL_LINES); // side edge
          gl._gl.glVertex3f(max.x, min.y, max.z);
          gl._gl.glVertex3f(max.x, max.y, max.z);
          gl._gl.glEnd();
          
          gl._gl.glBegin(GL.GL_LINES); // side edge
          gl._gl.glVertex3f(min.x, min.y, max.z);
          gl._gl.glVertex3f(min.x, max.y, max.z);
          gl._gl.glEnd();
          
		  
	}
	
	  public void buildSphere(float radius,int stacks,int slices,Vector3 center){
		  
		  	Vector3 norm = new Vector3();
		  	Vector3 pos = new Vector3(); 
		  	
		    // count number of sphere vertices
		    int size = (stacks + 1) * slices;
		    
		    // Each array has (stacks+1)*slices entries, indexed row*slices + column, and every
		    // slot gets its own Vector3.
		    sphereSurface = new Vector3[size];
		    sphereSurfaceNormal = new Vector3[size];
		    sphereSurfaceUV = new Vector3[size];
		    
		    for(int i=0;i<size;i++){
		    	sphereSurface[i] = new Vector3();
		    	sphereSurfaceNormal[i] = new Vector3();
		    	sphereSurfaceUV[i] = new Vector3();
		    }
		    
		    // Rows run from phi 0 to PI inclusive, so the first and last rows collapse onto the
		    // poles at y = ±radius.
		    for(int i = 0; i < stacks + 1; i++) 
		    {
		        for(int j = 0; j < slices; j++) 
		        {
		            
		        	float phi = (i * PI / stacks);
		            // Columns stop one step short of 2*PI; the wrap step below closes the ring.
		            float theta = (j * 2 * PI / slices);
		            
		            float sphi = sin(phi);
		            float stheta = sin(theta);
		            
		            float cphi = cos(phi);
		            float ctheta = cos(theta);
		            
		            // The texture repeats 12 times around and 12 times from pole to pole.
		            float u = (12 * j / parseFloat(slices));
		            float v = (12 * i / parseFloat(stacks));

		            //Set normal
		            norm.x = ctheta * sphi;
		            // The normal is the unit direction from the centre, and the position is centre
		            // + radius*normal.
		            norm.y = cphi;
		            norm.z = stheta * sphi;
		           
		            // Set position
		            pos.x = center.x + (radius * norm.x);
		            pos.y = center.y + (radius * norm.y);
		            pos.z = center.z + (radius * norm.z);

		            
		            sphereSurface[i * slices + j].x = pos.x;
		            sphereSurface[i * slices + j].y = pos.y;
		            sphereSurface[i * slices + j].z = pos.z;
		            
		            sphereSurfaceNormal[i * slices + j].x = norm.x;
		            sphereSurfaceNormal[i * slices + j].y = norm.y;
		            sphereSurfaceNormal[i * slices + j].z = norm.z;
		            
		            sphereSurfaceUV[i * slices + j].x = u;
		            sphereSurfaceUV[i * slices + j].y = v;
		            
		            
		        }
		        
		    }
		    
		    // wrap
	
		    for(int i=0;i< (stacks + 1);i++){
	    		// Moves the last column onto the first column's position; normals and texture
	    		// coordinates are left as built.
	    		sphereSurface[i * slices + (slices-1)].x = sphereSurface[i * slices + 0].x;
				sphereSurface[i * slices + (slices-1)].y = sphereSurface[i * slices + 0].y;
				sphereSurface[i * slices + (slices-1)].z = sphereSurface[i * slices + 0].z;
	    	}
		    
		    // indicies
		    sphereIndices = new int[size * 2];
		    
		    int counter = 0;
		    
		    for (int i = 0; i < stacks; i++) {
		    	for (int j = 0; j < (slices+1); j++) {
					 sphereIndices[counter + 0] =   (i+0)* slices + j % slices;
					 sphereIndices[counter + 0] =   ((i+1)* slices) + j % slices;
				}
			}
		   
	  }
	  
	  public void sphere(float radius, int detail,boolean solid){
		  
		  // Latitude bands run from -PI/2 to PI/2 in steps of PI/(2*detail): detail 30 gives 60
		  // bands of 3 degrees.
		  int segments = detail*2;
		  float scl = 1.0f/detail;
		  float halfPI = PI/2.0f;
		
		  Vector3 norm = new Vector3();
		  Vector3 pos = new Vector3(); 
		  Vector3 center = new Vector3();
		  
		  // A sphere that is not solid is drawn as wireframe; fill mode is restored at the end.
		  if(!solid)	gl._gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_LINE );
		  
		  
		  for (int i=0; i<segments; i++){
		    
		    double lat = -halfPI + i * PI * (scl*0.5f);
		    double latp1 = -halfPI + (i+1) * PI * (scl*0.5f);
		    
		    gl._gl.glBegin(GL.GL_QUAD_STRIP); 
		    // Colour is set once per strip from the XGL fill state.
		    gl._gl.glColor4f(gl._r, gl._g, gl._b,gl._a);
		    
		    // j runs to detail inclusive, so the last column returns to longitude 2*PI and closes
		    // the ring.
		    for (int j=0; j<=detail; j++){
		    
		      double lng = j * PI * 2.f * scl;
		           
		      //First point
		      
		      norm.x = ((float) Math.cos(lat) * (float) Math.cos(lng));
		      norm.y = ((float) Math.sin(lat));
		      norm.z = ((float) Math.cos(lat) * (float) Math.sin(lng));
		      
		      // Set position
		      pos.x = center.x + (radius * norm.x);
		      pos.y = center.y + (radius * norm.y);
		      pos.z = center.z + (radius * norm.z);
		      
		      gl._gl.glNormal3f(norm.x, norm.y, norm.z);
		      // u tiles 4 times around, and v reaches 8 over the full 2*detail bands.
		      gl._gl.glTexCoord2f(4*j * scl,4*i * scl);
		      gl._gl.glVertex3f(pos.x,pos.y,pos.z); 
		    
		    
		      // Second point
		      
		      norm.x = ((float) Math.cos(latp1) * (float) Math.cos(lng));
		      norm.y = ((float) Math.sin(latp1));
		      norm.z = ((float) Math.cos(latp1) * (float) Math.sin(lng));
		      
		      // Set position
		      pos.x = center.x + (radius * norm.x);
		      pos.y = center.y + (radius * norm.y);
		      pos.z = center.z + (radius * norm.z);
		      		      
		      gl._gl.glNormal3f(norm.x, norm.y, norm.z);
		      gl._gl.glTexCoord2f(4*j * scl,4*(i+1) * scl);
		      gl._gl.glVertex3f(pos.x,pos.y,pos.z);
		     
		    }           
		    gl._gl.glEnd();

		  }
		  // Restores filled polygons after a wireframe draw.
		  if(!solid) gl._gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
		  
	    }
	  
	  	public void setupPointLight(Vector3 loc){
	  		
		    GL ogl = gl._gl;
		    
		    float Ambient0[] 	= { 0.00f,0.00f,0.00f, 1.0f };
		  	float Ambient1[] 	= { 0.01f, 0.01f, 0.01f, 0.0f };
		  	float Diffuse1[] 	= { 1.f, 1.f, 1.f, 1.0f };
		  	float Specular1[] 	= { 1.f, 1.f, 1.f, 1.0f };
		  	float Specularity[] = { 24.f };
		  	// w=1 makes light 1 a point light at loc instead of a directional one.
		  	float LightPos[] 	= { loc.x, loc.y, loc.z, 1.0f };
		  			  	
		    ogl.glLightfv(GL.GL_LIGHT1, GL.GL_AMBIENT, FloatBuffer.wrap(Ambient1));
		    ogl.glLightfv(GL.GL_LIGHT1, GL.GL_DIFFUSE, FloatBuffer.wrap(Diffuse1));
		    ogl.glLightfv(GL.GL_LIGHT1, GL.GL_SPECULAR, FloatBuffer.wrap(Specular1));
		    ogl.glLightfv(GL.GL_LIGHT1, GL.GL_POSITION, FloatBuffer.wrap(LightPos));
		    // Light 1 gives a faint ambient term and white diffuse and specular light.
		    ogl.glEnable(GL.GL_LIGHT1);
		    
		    ogl.glEnable(GL.GL_LIGHTING);		    
		    // With colour material on, glColor calls drive the material colour, so XGL fill values
		    // tint lit geometry.
		    ogl.glEnable(GL.GL_COLOR_MATERIAL);
		    
		    ogl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_AMBIENT, FloatBuffer.wrap(Ambient0));
		    ogl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_DIFFUSE, FloatBuffer.wrap(Diffuse1));
		    // Shininess 24 gives a fairly tight specular highlight.
		    ogl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SHININESS, FloatBuffer.wrap(Specularity));
		    ogl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL.GL_SPECULAR, FloatBuffer.wrap(Specular1));
		    
	  	}

	// thin wrapper around the raw OpenGL context
	class XGL {

		PGraphicsOpenGL _pgl;
		GL _gl;
		GLU _glu;
		PApplet _parent;
		/**
		 * Current fill colour; quad, rect, sphere and the raw strips in RenderPolar send it with
		 * their vertices.
		 */
		float _r, _g, _b, _a;

		/**
		 * Fetches the GL and GLU handles once at construction; RenderPolar calls begin again each
		 * frame to refresh them.
		 */
		XGL(PApplet parent){
			_parent = parent;
			begin();
			end();
		}

		public void begin(){
			_gl = ((PGraphicsOpenGL) g).beginGL();
			_glu = ((PGraphicsOpenGL) g).glu;
		}

		public void end(){
			((PGraphicsOpenGL) g).endGL();
		}

		public void background(float c){
			_gl.glClearColor(c, c, c, 1.0f);
			// Also clears the accumulation buffer; the four-value form below does not.
			_gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_ACCUM_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
		}

		public void background(float r, float g, float b, float a){
			_gl.glClearColor(r, g, b, a);
			_gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
		}

		// bottom and top are passed swapped to flip the y axis
		public void ortho(float left, float right, float bottom, float top, float near, float far){
			_gl.glMatrixMode(GL.GL_PROJECTION);
			_gl.glLoadIdentity();
			_gl.glOrtho(left, right, top, bottom, near, far);
			_gl.glMatrixMode(GL.GL_MODELVIEW);
			// The model view is reset too, so any earlier camera transform is dropped.
			_gl.glLoadIdentity();
		}

		public void ortho(){
			_gl.glMatrixMode(GL.GL_PROJECTION);
			_gl.glLoadIdentity();
			_gl.glOrtho(-1.0, 1.0, -1.0, 1.0, -1.0, 1.0);
			_gl.glMatrixMode(GL.GL_MODELVIEW);
			_gl.glLoadIdentity();
		}

		public void perspective(float fov, float aspect, float near, float far){
			_gl.glMatrixMode(GL.GL_PROJECTION);
			_gl.glLoadIdentity();
			// Leaves the matrix mode on projection; camera switches it back to the model view.
			_glu.gluPerspective(fov, aspect, near, far);
		}

		public void camera(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ){
			_gl.glMatrixMode(GL.GL_MODELVIEW);
			_gl.glLoadIdentity();
			// Resets the model view first, so the look-at replaces any earlier transforms.
			_glu.gluLookAt(eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
		}

		// 0 = projection, anything else = modelview
		public void setMatrixMode(int mode){
			// Both cases load identity after switching modes.
			switch(mode){
				case 0:
					_gl.glMatrixMode(GL.GL_PROJECTION);
					_gl.glLoadIdentity();
					break;
				case 1:
					_gl.glMatrixMode(GL.GL_MODELVIEW);
					_gl.glLoadIdentity();
					break;
				default:
					_gl.glMatrixMode(GL.GL_MODELVIEW);
					_gl.glLoadIdentity();
					break;
			}
		}

		// 0 = projection matrix, anything else = modelview matrix
		public Matrix getMatrix(int mode){
			Matrix matrix = new Matrix();
			matrix.identity();
			if(mode == 0){
				_gl.glGetFloatv(GL.GL_PROJECTION_MATRIX, matrix.getFloatBuffer());
			} else {
				_gl.glGetFloatv(GL.GL_MODELVIEW_MATRIX, matrix.getFloatBuffer());
			}
			return matrix;
		}

		public void translate(float x, float y, float z){
			_gl.glTranslatef(x, y, z);
		}

		public void translate(Vector3 v){
			_gl.glTranslatef(v.x, v.y, v.z);
		}

		public void rotate(float angle, float x, float y, float z){
			_gl.glRotatef(angle, x, y, z);
		}

		public void rotate(float angle, Vector3 axis){
			_gl.glRotatef(angle, axis.x, axis.y, axis.z);
		}

		public void rotateX(float angle){
			_gl.glRotatef(angle, 1.0f, 0.0f, 0.0f);
		}

		public void rotateY(float angle){
			_gl.glRotatef(angle, 0.0f, 1.0f, 0.0f);
		}

		public void rotateZ(float angle){
			_gl.glRotatef(angle, 0.0f, 0.0f, 1.0f);
		}

		public void scale(float x, float y, float z){
			_gl.glScalef(x, y, z);
		}

		public void scale(float s){
			_gl.glScalef(s, s, s);
		}

		public void loadMatrix(FloatBuffer buffer){
			_gl.glLoadMatrixf(buffer);
		}

		public void multMatrix(FloatBuffer buffer){
			_gl.glMultMatrixf(buffer);
		}

		public void multMatrix(Matrix matrix){
			// Sends the matrix's float array directly, in the order stored in _M.
			FloatBuffer buffer = FloatBuffer.wrap(matrix._M);
			_gl.glMultMatrixf(buffer);
		}

		public void pushMatrix(){
			_gl.glPushMatrix();
		}

		public void popMatrix(){
			_gl.glPopMatrix();
		}

		public void enableBlend(){
			_gl.glEnable(GL.GL_BLEND);
		}

		public void disableBlend(){
			_gl.glDisable(GL.GL_BLEND);
		}

		public void setBlend(boolean on){
			if(on) _gl.glEnable(GL.GL_BLEND);
			else _gl.glDisable(GL.GL_BLEND);
		}

		public void setAlphaBlend(){
			// Standard transparency: the source is weighted by its alpha, the destination by one
			// minus that alpha.
			_gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
		}

		public void setAdditiveBlend(){
			// The source weighted by alpha is added to the destination, so overlaps only brighten.
			_gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE);
		}

		public void setOneBlend(){
			// Ignores alpha and adds full colours.
			_gl.glBlendFunc(GL.GL_ONE, GL.GL_ONE);
		}

		public void enableLighting(boolean on){
			if(on) _gl.glEnable(GL.GL_LIGHTING);
			else _gl.glDisable(GL.GL_LIGHTING);
		}

		public void enableTexture(boolean on){
			if(on) _gl.glEnable(GL.GL_TEXTURE_2D);
			else _gl.glDisable(GL.GL_TEXTURE_2D);
		}

		public void setDepthTest(boolean on){
			if(on) _gl.glEnable(GL.GL_DEPTH_TEST);
			else _gl.glDisable(GL.GL_DEPTH_TEST);
		}

		public void setDepthMask(boolean on){
			// The mask also decides whether glClear touches the depth buffer.
			_gl.glDepthMask(on);
		}

		public void fill(float c){
			// Only stores the colour; nothing is sent to GL until a draw call.
			_r = c;
			_g = c;
			_b = c;
			_a = 1.0f;
		}

		public void fill(float c, float a){
			_r = c;
			_g = c;
			_b = c;
			_a = a;
		}

		public void fill(float r, float g, float b, float a){
			_r = r;
			_g = g;
			_b = b;
			_a = a;
		}

		public void quad(float x, float y, float z, float s){
			// The translation stays in effect after return, so callers wrap the call in push and
			// pop.
			_gl.glTranslatef(x, y, z);
			_gl.glBegin(GL.GL_QUADS);
			_gl.glNormal3f(0, 0, 1);
			_gl.glColor4f(_r, _g, _b, _a);
			_gl.glTexCoord2f(0f, 0f);
			_gl.glVertex3f(-1f*s, 1f*s, z);
			_gl.glTexCoord2f(1f, 0f);
			_gl.glVertex3f(1f*s, 1f*s, z);
			_gl.glTexCoord2f(1f, 1f);
			_gl.glVertex3f(1f*s, -1f*s, z);
			_gl.glTexCoord2f(0f, 1f);
			_gl.glVertex3f(-1f*s, -1f*s, z);
			_gl.glEnd();
		}

		public void quad(float s){
			quad(0, 0, 0, s);
		}

		public void rect(float x, float y, float z, float rx, float ry){
			// Like quad, this leaves its translation applied; the colour is sent again with each
			// vertex.
			_gl.glTranslatef(x, y, z);
			_gl.glBegin(GL.GL_QUADS);
			_gl.glNormal3f(0, 0, 1);
			_gl.glColor4f(_r, _g, _b, _a);
			_gl.glTexCoord2f(0f, 0f);
			_gl.glVertex3f(-1f*rx, -1f*ry, z);
			_gl.glColor4f(_r, _g, _b, _a);
			_gl.glTexCoord2f(1f, 0f);
			_gl.glVertex3f(1f*rx, -1f*ry, z);
			_gl.glColor4f(_r, _g, _b, _a);
			_gl.glTexCoord2f(1f, 1f);
			_gl.glVertex3f(1f*rx, 1f*ry, z);
			_gl.glColor4f(_r, _g, _b, _a);
			_gl.glTexCoord2f(0f, 1f);
			_gl.glVertex3f(-1f*rx, 1f*ry, z);
			_gl.glEnd();
		}

		public void rect(float rx, float ry){
			rect(0, 0, 0, rx, ry);
		}
	}
}

package processing.opengl;

import com.jogamp.opengl.GL2;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.media.opengl.GL;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLDrawable;
import javax.media.opengl.glu.GLU;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.description.field.FieldDescription;
import net.bytebuddy.description.method.MethodDescription;
import net.bytebuddy.implementation.Implementation;
import net.bytebuddy.implementation.bytecode.ByteCodeAppender;
import net.bytebuddy.implementation.bytecode.StackManipulation;
import net.bytebuddy.implementation.bytecode.member.FieldAccess;
import net.bytebuddy.implementation.bytecode.member.MethodInvocation;
import net.bytebuddy.implementation.bytecode.member.MethodReturn;
import net.bytebuddy.implementation.bytecode.member.MethodVariableAccess;

/**
 * Stand-in for Processing 1.x's OpenGL renderer. beginGL() hands out a JOGL 1 GL whose calls
 * run, by name and parameter types, on the window's live JOGL 2 GL2 (a method GL2 lacks is left
 * abstract); while the host runs setup() and draw() a JOGL 1 context is current, so JOGL 1's
 * GLU and TextureIO work too.
 */
public class PGraphicsOpenGL {

	public GLU glu = new GLU();

	// the window's live GL, read by every bridged call
	public static GL2 live;

	GL gl;
	Context context = new Context();

	public PGraphicsOpenGL() {
		// Each GL method that GL2 has too is compiled to a direct call on live: a Proxy cannot
		// carry all of GL's methods, and a reflective handler costs microseconds a call.
		final Map<String, MethodDescription> targets = new HashMap<String, MethodDescription>();
		for (Method m : GL2.class.getMethods()) {
			MethodDescription target = new MethodDescription.ForLoadedMethod(m);
			targets.put(target.getInternalName() + target.getDescriptor(), target);
		}
		try {
			final FieldDescription field = new FieldDescription.ForLoadedField(PGraphicsOpenGL.class.getField("live"));
			// Calling a GL method that GL2 lacks throws AbstractMethodError, since the generated
			// class leaves it abstract.
			gl = (GL) new ByteBuddy().subclass(Object.class).implement(GL.class)
					.method(m -> targets.containsKey(m.getInternalName() + m.getDescriptor()))
					.intercept(new Implementation.Simple((code, context, m) -> new ByteCodeAppender.Size(
							new StackManipulation.Compound(
									FieldAccess.forField(field).read(),
									MethodVariableAccess.allArgumentsOf(m),
									MethodInvocation.invoke(targets.get(m.getInternalName() + m.getDescriptor())),
									MethodReturn.of(m.getReturnType())).apply(code, context).getMaximalSize(),
							m.getStackSize())))
					.make().load(PGraphicsOpenGL.class.getClassLoader()).getLoaded()
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Processing's beginGL() loads its projection and modelview matrices and endGL() restores
	 * them; here the bridge is handed out as is and endGL() does nothing.
	 */
	public GL beginGL() {
		return gl;
	}

	public void endGL() {
	}

	// the host calls these around setup() and draw()
	public void begin(GL2 live) {
		PGraphicsOpenGL.live = live;
		context.makeCurrent();
	}

	public void end() {
		context.release();
	}

	class Context extends GLContext {

		public int makeCurrent() {
			setCurrent(this);
			return CONTEXT_CURRENT;
		}

		public void release() {
			setCurrent(null);
		}

		public GL getGL() {
			return gl;
		}

		/**
		 * Ignores its argument, so getGL() always gives the bridge.
		 */
		public void setGL(GL gl) {
		}

		public GLDrawable getGLDrawable() {
			return null;
		}

		public void copy(GLContext source, int mask) {
		}

		public void destroy() {
		}

		public boolean isSynchronized() {
			return false;
		}

		public void setSynchronized(boolean on) {
		}
	}
}

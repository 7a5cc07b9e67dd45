package processing.core;

/**
 * Stand-in for Processing 1.x's PFont: the sketch only declares one.
 */
public class PFont {
}

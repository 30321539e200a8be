/*
 * Stand-in for eightbitlab.com.blurview.BlurAlgorithm (library BlurView 1.6, not served): the
 * algorithm a BlurView would blur with. The stand-in BlurView does not blur.
 */
package eightbitlab.com.blurview;

/**
 * Empty here; the library's interface declares the methods that do the blurring.
 */
public interface BlurAlgorithm {
}

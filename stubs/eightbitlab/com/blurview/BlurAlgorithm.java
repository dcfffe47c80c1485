// Replacement for BlurView's (eightbitlab) BlurAlgorithm interface: what a BlurView is given to blur with.
package eightbitlab.com.blurview;

/**
 * An algorithm handed to {@link BlurView} through {@link BlurViewFacade#setBlurAlgorithm}. This
 * BlurView draws an overlay colour in place of a blur, so the algorithm is only released again.
 */
public interface BlurAlgorithm {

    /**
     * Frees whatever the algorithm holds; called when its BlurView leaves the window.
     */
    void destroy();
}

// Replacement for BlurView's (eightbitlab) BlurViewFacade: the chained set-up returned by BlurView.setupWith.
package eightbitlab.com.blurview;

/**
 * Set-up calls chained after {@link BlurView#setupWith}; each returns the same facade.
 */
public interface BlurViewFacade {

    BlurViewFacade setBlurAlgorithm(BlurAlgorithm algorithm);

    BlurViewFacade setBlurRadius(float radius);

    BlurViewFacade setHasFixedTransformationMatrix(boolean hasFixedTransformationMatrix);
}

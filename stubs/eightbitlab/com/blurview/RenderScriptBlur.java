/*
 * Stand-in for eightbitlab.com.blurview.RenderScriptBlur (library BlurView 1.6, not served): names
 * the RenderScript blur; the stand-in BlurView does not blur, so it holds nothing but its context.
 */
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur implements BlurAlgorithm {

    public RenderScriptBlur(Context context) {
    }
}

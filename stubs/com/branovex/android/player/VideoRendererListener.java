/* Stand-in for the branoVex SDK's VideoRendererListener: only the type this project names (the stand-in renders no video). */
package com.branovex.android.player;

public interface VideoRendererListener {
}

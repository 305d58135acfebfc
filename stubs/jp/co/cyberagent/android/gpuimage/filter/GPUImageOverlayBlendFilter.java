/* Stand-in for GPUImage's GPUImageOverlayBlendFilter: see GPUImage in the package above. */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {
}

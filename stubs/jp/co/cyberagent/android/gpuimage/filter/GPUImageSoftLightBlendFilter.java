/* Stand-in for GPUImage's GPUImageSoftLightBlendFilter: see GPUImage in the package above. */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSoftLightBlendFilter extends GPUImageTwoInputFilter {
}

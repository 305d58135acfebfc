/* Stand-in for GPUImage's GPUImageFilter: see GPUImage in the package above. */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageFilter {
}

/* Stand-in for GPUImage's GPUImageKuwaharaFilter: see GPUImage in the package above. */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageKuwaharaFilter extends GPUImageFilter {
}

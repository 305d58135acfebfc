/* Stand-in for GPUImage's GPUImageSaturationFilter: see GPUImage in the package above. */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSaturationFilter extends GPUImageFilter {
    public GPUImageSaturationFilter(float saturation) {
    }
}

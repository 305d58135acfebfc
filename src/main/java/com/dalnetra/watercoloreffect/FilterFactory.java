package com.dalnetra.watercoloreffect;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * The four filter layers of the water-colour effect. The blend layers take
 * StechEffects.overlayBitmap, as it is at the time of the call, as their second input.
 */
public class FilterFactory {

    /** Soft light of the photo with its blurred copy. */
    public static GPUImageFilter layerOneFilter(Context context) {
        return withOverlay(new GPUImageSoftLightBlendFilter());
    }

    /** Stronger colours, as wet paint has. */
    public static GPUImageFilter layerTwoFilter(Context context) {
        return new GPUImageSaturationFilter(1.4f);
    }

    /** Flat painted patches. */
    public static GPUImageFilter layerThreeFilter(Context context) {
        return new GPUImageKuwaharaFilter();
    }

    /** The picked overlay laid over the picture. */
    public static GPUImageFilter layerFourFilter(Context context) {
        return withOverlay(new GPUImageOverlayBlendFilter());
    }

    private static GPUImageFilter withOverlay(GPUImageTwoInputFilter filter) {
        filter.setBitmap(StechEffects.overlayBitmap);
        return filter;
    }
}

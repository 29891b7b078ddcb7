package com.cmcc.childweightmanagement.view;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/**
 * Picks camera preview and picture sizes: among the sizes at least minWidth wide, the one whose
 * width/height is closest to ratio; when none is wide enough, the largest size.
 */
public class CameraSizeChooser {

    public CameraSizeChooser(Context context) {
    }

    public Camera.Size choosePreviewSize(List<Camera.Size> sizes, int minWidth, float ratio) {
        return chooseSize(sizes, minWidth, ratio);
    }

    public Camera.Size choosePictureSize(List<Camera.Size> sizes, int minWidth, float ratio) {
        return chooseSize(sizes, minWidth, ratio);
    }

    private Camera.Size chooseSize(List<Camera.Size> sizes, int minWidth, float ratio) {
        Camera.Size best = null;
        Camera.Size largest = null;
        for (Camera.Size size : sizes) {
            if (largest == null || size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
            if (size.width >= minWidth && (best == null
                    || Math.abs((float) size.width / size.height - ratio) < Math.abs((float) best.width / best.height - ratio))) {
                best = size;
            }
        }
        return best != null ? best : largest;
    }
}

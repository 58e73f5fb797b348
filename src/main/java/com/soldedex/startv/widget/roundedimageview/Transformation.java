package com.soldedex.startv.widget.roundedimageview;

import android.graphics.Bitmap;

/**
 * Interface for image transformations.
 */
public interface Transformation {

    /**
     * Returns a unique key for the transformation.
     *
     * @return the unique key of the transformation
     */
    public String key();

    /**
     * Implementation of the transformation
     *
     * @param bitmap the Bitmap to be transformed
     * @return the Bitmap transformed
     */
    public Bitmap transform(Bitmap bitmap);

}

/*
 * Computes the size a video surface should take from the parent's MeasureSpecs, the video's pixel
 * size, its sample aspect ratio, its rotation and a scale mode. Callers set the public fields,
 * call measure with the specs passed to onMeasure, then read measuredWidth and measuredHeight. A
 * rotation of 90 or 270 swaps the two specs before any sizing. A video size that is not yet known
 * falls back to View.getDefaultSize.
 */
package app.dlna;

import android.view.View;

import java.lang.ref.WeakReference;

public final class VideoMeasurer {
    public int videoWidth;
    public int videoHeight;
    public int sarNum;
    public int sarDen;
    public int rotation;
    public int measuredWidth;
    public int measuredHeight;
    /**
     * Scale mode 3 is the default. When both specs are AT_MOST, modes 0, 4 and 5 fit inside the
     * box, mode 1 fills it past one edge, and any other value fits but caps the limiting side at
     * the video's own width or height.
     */
    public int scaleMode = 3;

    public VideoMeasurer(View view) {
        new WeakReference(view);
    }

    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.rotation == 90 || this.rotation == 270) {
            int swap = heightMeasureSpec;
            heightMeasureSpec = widthMeasureSpec;
            widthMeasureSpec = swap;
        }

        // These defaults come from the already swapped specs and are used only when videoWidth or
        // videoHeight is zero or negative.
        int defaultWidth = View.getDefaultSize(this.videoWidth, widthMeasureSpec);
        int defaultHeight = View.getDefaultSize(this.videoHeight, heightMeasureSpec);
        // With scale mode 3 the (possibly swapped) specs are stored unchanged.
        int width = widthMeasureSpec;
        int height = heightMeasureSpec;
        if (this.scaleMode != 3) {
            if (this.videoWidth > 0 && this.videoHeight > 0) {
                int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
                width = View.MeasureSpec.getSize(widthMeasureSpec);
                int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
                height = View.MeasureSpec.getSize(heightMeasureSpec);
                if (widthMode == View.MeasureSpec.AT_MOST && heightMode == View.MeasureSpec.AT_MOST) {
                    float widthF = width;
                    float heightF = height;
                    float specRatio = widthF / heightF;
                    int mode = this.scaleMode;
                    float ratio;
                    // Modes 4 and 5 force the fixed ratios 1.7777778 and 1.3333334, or their
                    // reciprocals when rotated. Other modes use the pixel ratio, scaled by
                    // sarNum/sarDen when both are positive: 720x576 with SAR 16/11 gives 1.25 ×
                    // 16/11 ≈ 1.818.
                    if (mode == 4) {
                        ratio = this.rotation != 90 && this.rotation != 270 ? 1.7777778F : 0.5625F;
                    } else if (mode == 5) {
                        ratio = this.rotation != 90 && this.rotation != 270 ? 1.3333334F : 0.75F;
                    } else {
                        ratio = (float) this.videoWidth / this.videoHeight;
                        if (this.sarNum > 0 && this.sarDen > 0) {
                            ratio = ratio * this.sarNum / this.sarDen;
                        }
                    }
                    // For example, a 640x480 video (1.333) in an AT_MOST 1920x1080 box (1.778) is
                    // not wider, so height is the limiting side.
                    boolean wider = ratio > specRatio;

                    if (mode != 0) {
                        // Mode 1 grows the other side to cover the box. The example gets height
                        // (int)(1920 / 1.3333334) = 1440 and keeps width 1920, so it overflows the
                        // box vertically.
                        if (mode == 1) {
                            if (wider) {
                                width = (int) (heightF * ratio);
                            } else {
                                height = (int) (widthF / ratio);
                            }
                            this.measuredWidth = width;
                            this.measuredHeight = height;
                            return;
                        }
                        // Capping at the video size keeps the example at 640x480, where mode 0
                        // would scale it up. The sides are stored here and the method returns
                        // early.
                        if (mode != 4 && mode != 5) {
                            if (wider) {
                                width = Math.min(this.videoWidth, width);
                                height = (int) (width / ratio);
                            } else {
                                height = Math.min(this.videoHeight, height);
                                width = (int) (height * ratio);
                            }
                            this.measuredWidth = width;
                            this.measuredHeight = height;
                            return;
                        }
                    }
                    // Modes 0, 4 and 5 shrink the side that would overflow, so the example becomes
                    // 1440x1080, centred by whatever lays the view out.
                    if (!wider) {
                        width = (int) (heightF * ratio);
                    } else {
                        height = (int) (widthF / ratio);
                    }
                } else if (widthMode == View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {
                    // This branch and the ones after it ignore scaleMode and keep the video's
                    // ratio using integer math. Cross products compare ratios without dividing: a
                    // 1000x1000 exact box with a 1920x1080 video gives 1920000 > 1080000, so
                    // height becomes 1080000 / 1920 = 562.
                    int scaledByHeight = this.videoWidth * height;
                    int scaledByWidth = width * this.videoHeight;
                    if (scaledByHeight < scaledByWidth) {
                        width = scaledByHeight / this.videoHeight;
                    } else if (scaledByHeight > scaledByWidth) {
                        height = scaledByWidth / this.videoWidth;
                    }
                } else if (widthMode == View.MeasureSpec.EXACTLY) {
                    // With only width exact, height follows the video ratio. If an AT_MOST height
                    // is smaller than that, the spec height is kept instead and the ratio is not
                    // preserved.
                    int fitHeight = this.videoHeight * width / this.videoWidth;
                    if (heightMode != View.MeasureSpec.AT_MOST || fitHeight <= height) {
                        height = fitHeight;
                    }
                } else if (heightMode == View.MeasureSpec.EXACTLY) {
                    // This is the mirror case: width follows the ratio unless an AT_MOST width is
                    // smaller than the result.
                    int fitWidth = this.videoWidth * height / this.videoHeight;
                    if (widthMode != View.MeasureSpec.AT_MOST || fitWidth <= width) {
                        width = fitWidth;
                    }
                } else {
                    // With neither side exact, start from the video size, shrink width to an
                    // AT_MOST height if the video is taller, then shrink height to an AT_MOST
                    // width if the result is still too wide. With both specs UNSPECIFIED the
                    // video's own size is used.
                    int fitWidth;
                    if (heightMode == View.MeasureSpec.AT_MOST && this.videoHeight > height) {
                        fitWidth = height * this.videoWidth / this.videoHeight;
                    } else {
                        fitWidth = this.videoWidth;
                        height = this.videoHeight;
                    }
                    if (widthMode == View.MeasureSpec.AT_MOST && fitWidth > width) {
                        height = this.videoHeight * width / this.videoWidth;
                    } else {
                        width = fitWidth;
                    }
                }
            } else {
                // The video size is unknown, so the default sizes from the swapped specs are used.
                width = defaultWidth;
                height = defaultHeight;
            }
        }

        this.measuredWidth = width;
        this.measuredHeight = height;
    }
}

package com.melrabex.cuteditor.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The cropping view that CutPasteActivity declares a field of; the lasso itself is SomeView.
 */
public class CropingView extends View {
    public CropingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

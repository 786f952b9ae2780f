/*
 * Reads single entries of an Android Matrix, such as scale and translation, by copying its nine
 * values into one shared buffer.
 */
package com.lorritia.common;

import android.graphics.Matrix;

public class MatrixUtils {

	/**
	 * One static buffer reused by every call; getMatrixValue refills it before reading one index.
	 */
	private static float[] values = new float[9];

	public static float getScaleX(Matrix matrix) {
		return getMatrixValue(matrix, Matrix.MSCALE_X);
	}

	public static float getScaleY(Matrix matrix) {
		return getMatrixValue(matrix, Matrix.MSCALE_Y);
	}

	public static float getTranslationX(Matrix matrix) {
		return getMatrixValue(matrix, Matrix.MTRANS_X);
	}

	public static float getTranslationY(Matrix matrix) {
		return getMatrixValue(matrix, Matrix.MTRANS_Y);
	}
	
	public static float getMatrixValue(Matrix matrix, int whichValue){
		matrix.getValues(values);
		return values[whichValue];
	}
}

/*
 * Hands out scroll effects by integer type and builds each one at most once, reusing it from a
 * map. It also holds the camera distance and a rotation-offset helper that effects call while they
 * place pages. Callers reach the single instance through getInstance or obtainInstance, which
 * create it on first use. Because each type's effect object is reused, any state it keeps is
 * shared by every caller of that type, such as the last screen centre in TouchWizEffect.
 */
package com.teltenia.launcher.effect;

import android.graphics.Camera;
import android.graphics.Matrix;

import java.util.HashMap;

/**
 * 将Launcher的各种滑屏效果封装成EFFECT，并按类型缓存
 * 
 * @see IEffect
 */
public final class EffectManager {
	/**
	 * The type codes run from 0 to 17 and are private, so callers pass the raw numbers to
	 * getEffect.
	 */
	private static final int EFFECT_NONE = 0;
	private static final int EFFECT_STANDARD = 1;
	private static final int EFFECT_TABLET = 2;
	private static final int EFFECT_ZOOM_IN = 3;
	private static final int EFFECT_ZOOM_OUT = 4;
	private static final int EFFECT_ROTATE_UP = 5;
	private static final int EFFECT_ROTATE_DOWN = 6;
	private static final int EFFECT_CYLINDER_IN = 7;
	private static final int EFFECT_CYLINDER_OUT = 8;
	private static final int EFFECT_CUBE_IN = 9;
	private static final int EFFECT_CUBE_OUT = 10;
	private static final int EFFECT_SPIN = 11;
	private static final int EFFECT_FLIP = 12;
	private static final int EFFECT_STACK = 13;
	private static final int EFFECT_ACCORDIAN = 14;
	private static final int EFFECT_WAVE = 15;
	private static final int EFFECT_ZOOM_IN_AND_OUT = 16;
	private static final int EFFECT_TOUCHWIZ = 17;

    private HashMap<Integer,IEffect> mEffectCache;
	private static EffectManager mEffectManager = null;
	private final Matrix mMatrix;
	private final Camera mCamera;
	private final float[] mTempFloat2;

	/**
	 * The cube and flip effects multiply this by screen density to set each page's camera
	 * distance.
	 */
	private int mCameraDistance = 8000;

	private EffectManager() {
		mMatrix = new Matrix();
		mCamera = new Camera();
		mTempFloat2 = new float[2];
		mEffectCache = new HashMap<Integer,IEffect>( 1 );
	}

	public static EffectManager obtainInstance() {
		if (mEffectManager == null) {
			mEffectManager = new EffectManager();
		}
		return mEffectManager;
	}
	public static EffectManager getInstance() {
		return obtainInstance();
	}
	
	public int getCameraDistance() {
		return mCameraDistance;
	}

	/**
	 * Uses the Camera to rotate the point (width, height) about the Y axis by |degrees| around the
	 * page centre. Returns how far its x moved toward the centre, negated when degrees is not
	 * positive; 0 degrees gives 0.
	 */
	public float getOffsetXForRotation(float degrees, int width, int height) {
		mMatrix.reset();
		// Resetting the matrix drops the previous call's transform, and save/restore leave the
		// camera unrotated for the next call.
		mCamera.save();
		mCamera.rotateY(Math.abs(degrees));
		mCamera.getMatrix(mMatrix);
		mCamera.restore();

		// Shifting to the centre and back makes the rotation pivot on the page centre rather than
		// on its top-left corner.
		mMatrix.preTranslate(-width * 0.5f, -height * 0.5f);
		mMatrix.postTranslate(width * 0.5f, height * 0.5f);
		mTempFloat2[0] = width;
		mTempFloat2[1] = height;
		mMatrix.mapPoints(mTempFloat2);
		return (width - mTempFloat2[0]) * (degrees > 0.0f ? 1.0f : -1.0f);
	}
	
	/**
	 * Returns the cached effect for type, or builds and caches a new one; an unknown type returns
	 * null and caches nothing.
	 */
	public IEffect getEffect(int type) {
	    IEffect effect = null;
	    if( mEffectCache != null ) {
	        effect = mEffectCache.get(type);
	    }
	    if( effect == null ) {
    		switch (type) {
    		case EFFECT_NONE:
    		    effect = new NoneEffect();
    			break;
    		case EFFECT_TABLET:
    		    effect = new TabletEffect();
    			break;
    		case EFFECT_STANDARD:
    		    effect = new StandardEffect();
    			break;
    			case EFFECT_ZOOM_IN:
    				effect = new ZoomEffect(true);
    			break;
    			case EFFECT_ZOOM_OUT:
    				effect = new ZoomEffect(false);
    			break;
    		case EFFECT_ROTATE_UP:
    			effect = new RotateEffect(true);
    			break;
    		case EFFECT_ROTATE_DOWN:
    			effect = new RotateEffect(false);
    			break;				
    		case EFFECT_CYLINDER_IN:
    			effect = new CylinderEffect(true);
    			break;
    		case EFFECT_CYLINDER_OUT:
    			effect = new CylinderEffect(false);
    			break;
    		case EFFECT_CUBE_IN:
    			effect = new CubeEffect(true);
    			break;
    		case EFFECT_CUBE_OUT:
    			effect = new CubeEffect(false);
    			break;
    		case EFFECT_SPIN:
    			effect = new SpinEffect();
    			break;
    		case EFFECT_FLIP:
    			effect = new FlipEffect();
    			break;
    		case EFFECT_STACK:
    			effect = new StackEffect();
    			break;
    		case EFFECT_ACCORDIAN:
    			effect = new AccordianEffect();
    			break;
    		case EFFECT_WAVE:
    			effect = new WaveEffect();
    			break;
    		case EFFECT_ZOOM_IN_AND_OUT:
    			effect = new InAndOutEffect();
    			break;
    		case EFFECT_TOUCHWIZ:
    			effect = new TouchWizEffect();
    			break;
    		}
    		if( effect != null && mEffectCache != null  ) {
    		    mEffectCache.put( type, effect);
    		}
	    }
		return effect;
	}
}

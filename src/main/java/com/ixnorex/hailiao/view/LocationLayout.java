/*
 * A compound view that inflates two stacked images into itself. Each image takes its drawable and
 * alpha from styled attributes, with defaults when they are missing. An animation starts on the
 * lower image as soon as the view is built.
 */
package com.ixnorex.hailiao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnorex.hailiao.R;

public class LocationLayout extends LinearLayout{
	private ImageView topImageView = null;
	private ImageView bottomImageView = null;
	
	public LocationLayout(Context context) {
		this(context, null);
	}
	
	public LocationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater minflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		minflater.inflate(R.layout.view_location, this);
		
		// attrs is null when the one-argument constructor is used; the TypedArray then holds no
		// values from the layout, so every read below falls back to its default.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LocationLayout);
		
		initWidget(typedArray);
	}
	
	private void initWidget(TypedArray typedArray) {
		topImageView = (ImageView) findViewById(R.id.image_item_top);
		
		// Attributes are read by raw index into R.styleable.LocationLayout: 0 and 2 for the top
		// image, 3 and 5 for the bottom one. The order of the styleable entries must therefore
		// match. A missing value gives the default drawable and alpha 255, which is fully opaque.
		int imageSrc = typedArray.getResourceId(0, R.drawable.cloud_server);
		int imageAlpha = typedArray.getInt(2, 255);
		topImageView.setAlpha(imageAlpha);
		topImageView.setImageResource(imageSrc);
		
		bottomImageView = (ImageView) findViewById(R.id.image_item);
		
		imageSrc = typedArray.getResourceId(3, R.drawable.loction_dot);
		imageAlpha = typedArray.getInt(5, 255);
		bottomImageView.setAlpha(imageAlpha);
		bottomImageView.setImageResource(imageSrc);
		
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_location);   
		bottomImageView.startAnimation(anim);   
		
		// The array is recycled only after the last read, because it must not be used once it has
		// been recycled.
		typedArray.recycle();
	}

}

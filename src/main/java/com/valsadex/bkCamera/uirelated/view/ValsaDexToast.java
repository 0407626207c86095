/*
 * Shows a custom toast whose view is inflated from valsadex_toast and carries a replaceable icon.
 * makeText builds the toast, show displays it, and setGravity and setImagesrc adjust it.
 */
package com.valsadex.bkCamera.uirelated.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valsadex.usee_endscop_sh.R;

public class ValsaDexToast {
	private Toast mToast;
	private ImageView icon;
	
	/**
	 * The layout must contain toast_icon, because the icon is set here without a null check.
	 */
	private ValsaDexToast(Context context,int resid,int duration) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.valsadex_toast, null);
		
		icon = view.findViewById(R.id.toast_icon);
		icon.setImageResource(resid);
		
		mToast = new Toast(context);
		mToast.setDuration(duration);
		mToast.setView(view);
	}
	
	public static ValsaDexToast makeText(Context context,int resid,int duration){
		return new ValsaDexToast(context, resid, duration);
	}
	
	public void show(){
		if (mToast != null) {
			mToast.show();
		}
	}
	
	public void setGravity(int gravity,int xOffset,int yOffset){
		if (mToast != null) {
			mToast.setGravity(gravity, xOffset, yOffset);
		}
	}
	
	/**
	 * Changes the image in the toast's own view, so the toast shows the new icon the next time it
	 * is displayed.
	 */
	public void setImagesrc(int resid){
		if (icon != null) {
			icon.setImageResource(resid);
		}
	}
	

}

package com.valsadex.otgcamera;

 public final class R {
	 private R() {}
 }

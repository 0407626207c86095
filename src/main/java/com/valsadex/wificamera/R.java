package com.valsadex.wificamera;

 public final class R {
	 private R() {}
}

/*
 * Maps the button, label and screen image names of this build to drawable ids. It checks its own
 * names first and hands every other name to ResourceMap.getResourceId, so the result is -1 when
 * neither table knows the name.
 */
package jp.ralrerel.kenshi;

class AndResourceMap{
	public static int getResourceId(String resourceName){
		// Each test is an exact, case-sensitive String.equals, so a null name throws
		// NullPointerException. The -i2x names are the ones ImageLoader.loadImage probes first
		// when it looks for a high-resolution image.
		if(resourceName.equals("AndBase.png"))return R.drawable.andbase;
		if(resourceName.equals("AndYBase1.png"))return R.drawable.andybase1;
		if(resourceName.equals("AndYBase2.png"))return R.drawable.andybase2;
		if(resourceName.equals("AndLabel2.png"))return R.drawable.andlabel2;
		if(resourceName.equals("AndLabel3.png"))return R.drawable.andlabel3;
		if(resourceName.equals("AndLabel4.png"))return R.drawable.andlabel4;
		if(resourceName.equals("AndEnter.png"))return R.drawable.andenter;

		if(resourceName.equals("AndYLabel2.png"))return R.drawable.andylabel2;
		if(resourceName.equals("AndYEnter.png"))return R.drawable.andyenter;
		
		if(resourceName.equals("AndYMini.png"))return R.drawable.andymini;
		
		if(resourceName.equals("AndMGames-i2x.png"))return R.drawable.andmgames_i2x;
		if(resourceName.equals("AndPlane-i2x.png"))return R.drawable.andplane_i2x;		
		if(resourceName.equals("AndSplash-i2x.png"))return R.drawable.andsplash_i2x;

		if(resourceName.equals("AndUp-i2x.png"))return R.drawable.andup_i2x;
		if(resourceName.equals("AndDown-i2x.png"))return R.drawable.anddown_i2x;
		if(resourceName.equals("AndLeft-i2x.png"))return R.drawable.andleft_i2x;
		if(resourceName.equals("AndRight-i2x.png"))return R.drawable.andright_i2x;
		
		if(resourceName.equals("AndYUp-i2x.png"))return R.drawable.andyup_i2x;
		if(resourceName.equals("AndYDown-i2x.png"))return R.drawable.andydown_i2x;
		if(resourceName.equals("AndYLeft-i2x.png"))return R.drawable.andyleft_i2x;
		if(resourceName.equals("AndYRight-i2x.png"))return R.drawable.andyright_i2x;
		
		// Names not listed here, such as Ken.gif, fall through to the shared table.
		return ResourceMap.getResourceId(resourceName);
	}
}

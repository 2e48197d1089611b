/*
 * Resolves the game's asset file names to generated Android resource ids through a chain of exact,
 * case-sensitive String.equals tests. It returns the first match, or -1 when none match. Image
 * names (.gif) resolve to R.drawable, while .mld and .bin names resolve to R.raw. It is the
 * fallback table behind AndResourceMap.getResourceId, which ImageLoader calls, so a name that
 * matches nowhere costs 21 comparisons there plus 70 here.
 */
package jp.ralrerel.kenshi;

class ResourceMap{
	public static int getResourceId(String resourceName){
		// A null name throws NullPointerException, since equals is called on it. Order only
		// affects speed, because no two tested names are equal.
		if(resourceName.equals("CharChip.gif"))return R.drawable.charchip;
		if(resourceName.equals("Chiten.gif"))return R.drawable.chiten;
		if(resourceName.equals("ChitenS.gif"))return R.drawable.chitens;
		if(resourceName.equals("DownArrow.gif"))return R.drawable.downarrow;
		if(resourceName.equals("Effect.gif"))return R.drawable.effect;
		if(resourceName.equals("Face.gif"))return R.drawable.face;
		if(resourceName.equals("Icon48.gif"))return R.drawable.icon48;
		// Music and sound names resolve to raw resources; ImageLoader.loadResourceId wraps such
		// ids without decoding anything.
		if(resourceName.equals("KBoss.mld"))return R.raw.kboss;
		if(resourceName.equals("KDeai.mld"))return R.raw.kdeai;
		if(resourceName.equals("KDokutsu.mld"))return R.raw.kdokutsu;
		if(resourceName.equals("Ken.gif"))return R.drawable.ken;
		if(resourceName.equals("Kenshis.gif"))return R.drawable.kenshis;
		if(resourceName.equals("KHokora.mld"))return R.raw.khokora;
		if(resourceName.equals("KLevel.mld"))return R.raw.klevel;
		if(resourceName.equals("KMain.mld"))return R.raw.kmain;
		if(resourceName.equals("KSend.mld"))return R.raw.ksend;
		if(resourceName.equals("KSento.mld"))return R.raw.ksento;
		if(resourceName.equals("KShiro.mld"))return R.raw.kshiro;
		// The resource identifier need not mirror the file name, as with KSHit.mld here; this
		// table is the only link between them.
		if(resourceName.equals("KSHit.mld"))return R.raw.kshitogg;
		if(resourceName.equals("KSKey.mld"))return R.raw.kskeyogg;
		if(resourceName.equals("KSMaho.mld"))return R.raw.ksmaho;
		if(resourceName.equals("KTower.mld"))return R.raw.ktower;
		if(resourceName.equals("KTown.mld"))return R.raw.ktown;
		if(resourceName.equals("KUmi.mld"))return R.raw.kumi;
		if(resourceName.equals("MapChip1.gif"))return R.drawable.mapchip1;
		if(resourceName.equals("MapChip2.gif"))return R.drawable.mapchip2;
		if(resourceName.equals("MapMain.gif"))return R.drawable.mapmain;
		if(resourceName.equals("MenuArrow.gif"))return R.drawable.menuarrow;
		if(resourceName.equals("MyChar.gif"))return R.drawable.mychar;
		if(resourceName.equals("NoriChar.gif"))return R.drawable.norichar;
		if(resourceName.equals("RightArrow.gif"))return R.drawable.rightarrow;
		if(resourceName.equals("SentoHono.gif"))return R.drawable.sentohono;
		if(resourceName.equals("SentoKori.gif"))return R.drawable.sentokori;
		if(resourceName.equals("SentoMain.gif"))return R.drawable.sentomain;
		if(resourceName.equals("SentoMori.gif"))return R.drawable.sentomori;
		if(resourceName.equals("SentoSabaku.gif"))return R.drawable.sentosabaku;
		if(resourceName.equals("SentoSea.gif"))return R.drawable.sentosea;
		if(resourceName.equals("SentoTile.gif"))return R.drawable.sentotile;
		if(resourceName.equals("SentoTower.gif"))return R.drawable.sentotower;
		if(resourceName.equals("SentoTsuchi.gif"))return R.drawable.sentotsuchi;
		if(resourceName.equals("SentoYama.gif"))return R.drawable.sentoyama;
		if(resourceName.equals("SentoYuki.gif"))return R.drawable.sentoyuki;
		// A .bin data file, also held as a raw resource.
		if(resourceName.equals("ShiroStart.bin"))return R.raw.shirostart;
		if(resourceName.equals("TekiBun.gif"))return R.drawable.tekibun;
		if(resourceName.equals("TekiCoin.gif"))return R.drawable.tekicoin;
		if(resourceName.equals("TekiDragon.gif"))return R.drawable.tekidragon;
		if(resourceName.equals("TekiDreik.gif"))return R.drawable.tekidreik;
		if(resourceName.equals("TekiGoast.gif"))return R.drawable.tekigoast;
		if(resourceName.equals("TekiHitome.gif"))return R.drawable.tekihitome;
		if(resourceName.equals("TekiKabi.gif"))return R.drawable.tekikabi;
		if(resourceName.equals("TekiKemono.gif"))return R.drawable.tekikemono;
		if(resourceName.equals("TekiMajutsushi.gif"))return R.drawable.tekimajutsushi;
		if(resourceName.equals("TekiManin.gif"))return R.drawable.tekimanin;
		if(resourceName.equals("TekiManmos.gif"))return R.drawable.tekimanmos;
		if(resourceName.equals("TekiMarimo.gif"))return R.drawable.tekimarimo;
		if(resourceName.equals("TekiMizu.gif"))return R.drawable.tekimizu;
		if(resourceName.equals("TekiNinjin.gif"))return R.drawable.tekininjin;
		if(resourceName.equals("TekiOjisan.gif"))return R.drawable.tekiojisan;
		if(resourceName.equals("TekiOwl.gif"))return R.drawable.tekiowl;
		if(resourceName.equals("TekiSala.gif"))return R.drawable.tekisala;
		if(resourceName.equals("TekiShishi.gif"))return R.drawable.tekishishi;
		if(resourceName.equals("TekiSpirit.gif"))return R.drawable.tekispirit;
		if(resourceName.equals("TekiSraim.gif"))return R.drawable.tekisraim;
		if(resourceName.equals("TekiSWolf.gif"))return R.drawable.tekiswolf;
		if(resourceName.equals("TekiTrantula.gif"))return R.drawable.tekitrantula;
		// ImageLoader.loadImage sends Title.gif straight to decodeResource instead of through its
		// own GIF parsing.
		if(resourceName.equals("Title.gif"))return R.drawable.title;

		// High-resolution variants exist for only these four images, and loadImage reaches them by
		// inserting -i2x before the dot. For every other .gif that probe ends at -1, and the plain
		// name is looked up instead.
		if(resourceName.equals("Chiten-i2x.gif"))return R.drawable.chiten_i2x;
		if(resourceName.equals("ChitenS-i2x.gif"))return R.drawable.chitens_i2x;
		if(resourceName.equals("Ken-i2x.gif"))return R.drawable.ken_i2x;
		if(resourceName.equals("TekiSraim-i2x.gif"))return R.drawable.tekisraim_i2x;
		// -1 is the not-found result that ImageLoader.loadImage tests to decide whether a
		// high-resolution variant exists.
		return -1;
	}
}

/*
 * Checks name-to-id lookups: ImageLoader.loadResourceId and AndResourceMap find drawables, raw
 * sounds and -i2x variants, while ResourceMap lacks AndBase.png. Names must match case exactly,
 * and unknown ones give -1.
 */
package jp.ralrerel.kenshi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceMapTest {

    @Test
    public void namesGiveTheirIdsAndUnknownGivesMinusOne() {
        Robolectric.buildActivity(Kenshi.class).setup();
        assertEquals(R.drawable.andbase, ImageLoader.loadResourceId("AndBase.png").getValue());
        assertEquals(R.raw.kmain, ImageLoader.loadResourceId("KMain.mld").getValue());
        assertEquals(R.drawable.ken_i2x, AndResourceMap.getResourceId("Ken-i2x.gif"));
        assertEquals(R.drawable.andup_i2x, AndResourceMap.getResourceId("AndUp-i2x.png"));
        // AndBase.png is known to AndResourceMap, not to ResourceMap.
        assertEquals(-1, ResourceMap.getResourceId("AndBase.png"));
        // Lower-case ken.gif misses, even though Ken.gif is known.
        assertEquals(-1, ImageLoader.loadResourceId("ken.gif").getValue());
    }
}

/*
 * Checks SoundPlayer over Robolectric's MediaPlayer shadow. Loading a named sound by resource id
 * prepares the slot's player, which then plays, loops, takes a volume and pauses, and asking again
 * for the same slot reuses that player.
 */
package jp.ralrerel.kenshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

    @Test
    public void namedSoundLoadsIntoItsSlotAndPlaysLoopsAndPauses() {
        Robolectric.buildActivity(Kenshi.class).setup();
        // Every source reports a 500 ms duration with no preparation delay, so the shadow can
        // prepare and play it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SoundPlayer sound = SoundPlayer.forSlot(0);
        sound.loadSound(ImageLoader.loadResourceId("KMain.mld"));
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(sound.player).getState());

        sound.setLooping(true);
        sound.setVolume(50);
        sound.playFromStart();
        assertTrue(sound.player.isPlaying());
        assertTrue(sound.player.isLooping());
        // A volume of 50 reaches the player as 0.5.
        assertEquals(0.5f, shadowOf(sound.player).getLeftVolume(), 0);
        sound.pause();
        assertFalse(sound.player.isPlaying());

        SoundPlayer other = SoundPlayer.forSlot(0);
        other.loadSound(ImageLoader.loadResourceId("KBoss.mld"));
        // Slot 0 hands back the same player, so loading KBoss.mld reuses the one that held
        // KMain.mld.
        assertSame(sound.player, other.player);
    }
}

/*
 * Plays sounds from raw resources through four MediaPlayer instances shared by slot, so every
 * SoundPlayer with the same slot drives the same player. loadSound must run first; until then
 * player is null and the other methods do nothing.
 */
package jp.ralrerel.kenshi;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

class SoundPlayer {
    private static MediaPlayer[] players = new MediaPlayer[4];
    public int slot;
    MediaPlayer player;
    private boolean muted;
    private long lastStartTime;

    public static SoundPlayer forSlot(int s) {
        SoundPlayer sp = new SoundPlayer();
        sp.slot = s;
        return sp;
    }

    public void playFromStart() {
        if (!muted && player != null) {
            long now = System.currentTimeMillis();
            // Ignore restarts requested within 30 ms of the previous one
            if (now - lastStartTime >= 30) {
                player.seekTo(0);
                player.start();
                lastStartTime = now;
            }
        }
    }

    public void setVolume(int vol) {
        if (!muted && player != null) {
            // vol is a percentage: 100 gives full gain 1.0, 50 gives 0.5.
            float v = vol / 100.0f;
            player.setVolume(v, v);
        }
    }

    public void loadSound(ResourceId id) {
        // slot must be 0..3, or this array access throws before the try block is reached.
        if (players[slot] == null) {
            players[slot] = new MediaPlayer();
        }
        player = players[slot];
        // reset puts a reused player back in the idle state that setDataSource requires, dropping
        // whatever sound the slot held.
        if (player != null) player.reset();
        try {
            int resId = id.getValue();
            AssetFileDescriptor afd = ContextHolder.context.getResources().openRawResourceFd(resId);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
        } catch (Exception e) {
            Log.e("MyInfo", "Exception in loadSound");
        }
        muted = false;
    }

    public void setLooping(boolean loop) {
        if (muted) return;
        if (player == null) return;
        player.setLooping(loop);
    }

    public void pause() {
        if (muted) return;
        if (player == null) return;
        if (!player.isPlaying()) return;
        player.pause();
        try {
            // Blocks the calling thread for 30 ms after pausing.
            Thread.sleep(30L);
        } catch (Exception ignored) {}
    }
}

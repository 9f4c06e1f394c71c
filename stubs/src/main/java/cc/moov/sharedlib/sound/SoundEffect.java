// Stand-in for the shared library's sound effects: each effect is a short tone played on the
// music stream, so it sounds at the volume the user has set.
package cc.moov.sharedlib.sound;

import android.media.AudioManager;
import android.media.ToneGenerator;

public class SoundEffect {
    private static final int[] TONES = {
            ToneGenerator.TONE_PROP_BEEP, ToneGenerator.TONE_PROP_ACK, ToneGenerator.TONE_PROP_BEEP2};
    private static final int DURATION_MS = 150;
    private static SoundEffect sInstance;

    private ToneGenerator mToneGenerator;

    public static synchronized SoundEffect getInstance() {
        if (sInstance == null) {
            sInstance = new SoundEffect();
        }
        return sInstance;
    }

    public void play(int effect) {
        if (mToneGenerator == null) {
            mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
        mToneGenerator.startTone(TONES[effect], DURATION_MS);
    }
}

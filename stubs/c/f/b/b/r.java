package c.f.b.b;

import android.media.MediaPlayer;

import java.io.IOException;

/** Stand-in (media player engine): the player, over the framework's MediaPlayer. */
public class r {
    public final MediaPlayer a = new MediaPlayer();
    public final b_3 b = new b_3();
    boolean prepared;
    boolean playWhenReady;

    public r(d_2 renderersFactory, c.f.b.b.b0.h trackSelector, c_2 loadControl) {
    }

    /** Whether it plays when ready. */
    public boolean h() {
        return playWhenReady;
    }

    void apply() {
        if (!prepared) {
            return;
        }
        if (playWhenReady && !a.isPlaying()) {
            a.start();
        } else if (!playWhenReady && a.isPlaying()) {
            a.pause();
        }
    }

    /** The player's controls. */
    public class b_3 {
        /** Prepares source. */
        public void j(c.f.b.b.z.d_2 source) {
            try {
                a.setDataSource(source.b.a, source.a);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            a.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    apply();
                }
            });
            a.prepareAsync();
        }

        /** Plays (true) or pauses (false) when ready. */
        public void a(boolean play) {
            playWhenReady = play;
            apply();
        }
    }
}

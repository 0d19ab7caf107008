/*
 * Plays sound through Android MediaPlayer objects kept on a shared State: audioPlayer holds
 * one-shot clips and bgPlayer holds looping background music. Clips come either from raw resources
 * looked up by name or from an int array of 8-bit sample values. That array is given a WAV header,
 * written to a temporary file in the cache directory and played from there. loadAudio reads a raw
 * resource into such an array by dropping its first 44 bytes, so its result can be handed straight
 * to playAudio(int[], State). Every resource lookup goes through Shared.uiThread.
 */
package cs1.android.audio;

import android.media.MediaPlayer;

import cs1.android.core.Shared;
import cs1.android.core.State;
import cs1.android.core.WaveHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AudioUtils {
    public static void playAudio(String filename, State state) {
        // Raw resources are looked up by bare name, so the name is cut at the first period:
        // "beep.wav" becomes "beep", and "a.b.wav" becomes "a".
        int period = filename.indexOf('.');
        if (period != -1) {
            filename = filename.substring(0, period);
        }

        // Releasing the previous clip stops it, so two clips never overlap.
        if (state.audioPlayer != null) {
            state.audioPlayer.release();
        }

        // getIdentifier yields 0 when no raw resource has this name in the app's package.
        int resID = Shared.uiThread.getResources().getIdentifier(filename, "raw", Shared.uiThread.getPackageName());
        state.audioPlayer = MediaPlayer.create(Shared.uiThread, resID);
        state.audioPlayer.start();
        // On completion the player is only reset, not released; the object stays in
        // state.audioPlayer until the next play call releases it.
        state.audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.reset();
            }
        });
    }

    public static int[] loadAudio(String filename) {
        int period = filename.indexOf('.');
        if (period != -1) {
            filename = filename.substring(0, period);
        }

        int resID = Shared.uiThread.getResources().getIdentifier(filename, "raw", Shared.uiThread.getPackageName());
        return loadAudio(Shared.uiThread.getResources().openRawResource(resID));
    }

    /**
     * Each read() returns one unsigned byte, 0..255, so every entry is a byte value; reading stops
     * once available() reports nothing left. The stream needs at least 44 bytes, because the
     * result length is size - 44: a 1044-byte file gives 1000 values.
     */
    public static int[] loadAudio(InputStream is) {
        ArrayList<Integer> ints = new ArrayList<Integer>();
        try {
            while (is.available() > 0) {
                ints.add(is.read());
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // skip the 44-byte WAV header
        int size = ints.size();
        int[] result = new int[size - 44];
        for (int i = 0; i < size - 44; i++) {
            result[i] = ints.get(i + 44);
        }
        return result;
    }

    /**
     * Casting to byte keeps the low 8 bits, so values 0..255 from loadAudio come back as the same
     * bytes. The header declares PCM, mono, 8000 Hz, 8 bits, so each byte is one sample and 8000
     * values last one second.
     */
    public static void playAudio(int[] audio, State state) {
        byte[] byteData = new byte[audio.length];
        for (int i = 0; i < audio.length; i++) {
            byteData[i] = (byte) audio[i];
        }
        try {
            File tempWav = File.createTempFile("tempFile", "wav", Shared.uiThread.getCacheDir());
            tempWav.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(tempWav);
            WaveHeader wh = new WaveHeader(
                    (short) 1/*format*/,
                    (short) 1/*channels*/,
                    8000/*sampleRate*/,
                    (short) (8/*bitsPerSample*/),
                    audio.length/*numBytes*/);
            wh.write(fos);
            fos.write(byteData);
            fos.close();

            // The old player is released only after the file is fully written, so an IOException
            // while writing leaves the previous clip untouched.
            if (state.audioPlayer != null) {
                state.audioPlayer.release();
            }
            state.audioPlayer = new MediaPlayer();
            FileInputStream fis = new FileInputStream(tempWav);
            state.audioPlayer.setDataSource(fis.getFD());
            fis.close();  // the player keeps its own copy of the descriptor
            // prepare() runs synchronously here, so start() is called on a ready player.
            state.audioPlayer.prepare();
            state.audioPlayer.start();
            state.audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.reset();
                }
            });
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * reset() rather than release() keeps the object, and the next play call releases it.
     */
    public static void stopAudio(State state) {
        if (state.audioPlayer != null) {
            state.audioPlayer.reset();
        }
    }

    /**
     * Unlike playAudio, the name is not cut at a period here, so it must already be the bare
     * resource name.
     */
    public static void setBackgroundMusic(String filename, State state) {
        if (state.bgPlayer != null) {
            state.bgPlayer.release();
        }

        int resID = Shared.uiThread.getResources().getIdentifier(filename, "raw", Shared.uiThread.getPackageName());
        state.bgPlayer = MediaPlayer.create(Shared.uiThread, resID);
        state.bgPlayer.setLooping(true);
        state.bgPlayer.start();
    }

    public static void stopBackgroundMusic(State state) {
        if (state.bgPlayer != null) {
            state.bgPlayer.reset();
        }
    }
}

/*
 * Synthesizes sine tones for notes and plays them through AudioTrack as 16-bit mono PCM at 44100
 * Hz. Frequencies come from the static freqTable, keyed by letter, accidental and octave, where
 * enharmonic spellings share one value and "X3" is a silent rest. playNote turns one note into
 * seconds and plays it at once. playNotes inserts a short rest after each note, halves the tempo
 * and joins all tones into one buffer so they play on one track. lastTrack is static and shared by
 * all instances, and each new sound releases the previous track.
 */
package cs1.android.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import cs1.android.core.Canvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

public class NotePlayer {
    private static final Hashtable<String, Double> freqTable = new Hashtable<String, Double>();

    /** The last sound's track, released when the next sound plays so that its end is heard. */
    private static AudioTrack lastTrack;

    public NotePlayer() {
    }

    public NotePlayer(Canvas canvas) {
    }

    /**
     * A four-beat measure lasts 240 / bpm seconds. At bpm 120 a duration of 8 gives 2 / 8 = 0.25
     * s, or 0.375 s when dotted; the duration == 1 branch gives the same value as dividing by 1.
     */
    public void playNote(Note note, int bpm) {
        double measureLength = 240. / bpm;
        double noteLen = note.duration == 1 ? measureLength : measureLength / note.duration;
        if (note.isDotted) noteLen *= 1.5;
        String name = note.noteName;
        if (note.accidental.equals("b") || note.accidental.equals("#")) {
            name = name + note.accidental;
        }
        // The key is name + octave, e.g. "C#" and 4 give "C#4". A key missing from the table, such
        // as octave 9 or a rest in an octave other than 3, gives null, which throws
        // NullPointerException when unboxed to double.
        playNote(name, note.octave, noteLen);
    }
    /**
     * An instance field, so each NotePlayer carries the same 44100 value.
     */
    final int SAMPLE_RATE = 44100;

    static {
        // The table covers A0 through C8. Each get copies a value put on an earlier line, so the
        // lines must keep this order: B#7 takes C8's value and B7 takes Cb8's. X3 is the only rest
        // key.
        freqTable.put("C8", 4186.009);
        freqTable.put("Cb8", 3951.066);
        freqTable.put("B#7", freqTable.get("C8"));
        freqTable.put("B7", freqTable.get("Cb8"));
        freqTable.put("Bb7", 3729.31);
        freqTable.put("A#7", freqTable.get("Bb7"));
        freqTable.put("A7", 3520.0);
        freqTable.put("Ab7", 3322.438);
        freqTable.put("G#7", freqTable.get("Ab7"));
        freqTable.put("G7", 3135.963);
        freqTable.put("Gb7", 2959.955);
        freqTable.put("F#7", freqTable.get("Gb7"));
        freqTable.put("F7", 2793.826);
        freqTable.put("Fb7", 2637.020);
        freqTable.put("E#7", freqTable.get("F7"));
        freqTable.put("E7", freqTable.get("Fb7"));
        freqTable.put("Eb7", 2489.016);
        freqTable.put("D#7", freqTable.get("Eb7"));
        freqTable.put("D7", 2349.318);
        freqTable.put("Db7", 2217.461);
        freqTable.put("C#7", freqTable.get("Db7"));
        freqTable.put("C7", 2093.005);
        freqTable.put("Cb7", 1975.533);
        freqTable.put("B#6", freqTable.get("C7"));
        freqTable.put("B6", freqTable.get("Cb7"));
        freqTable.put("Bb6", 1864.655);
        freqTable.put("A#6", freqTable.get("Bb6"));
        freqTable.put("A6", 1760.000);
        freqTable.put("Ab6", 1661.219);
        freqTable.put("G#6", freqTable.get("Ab6"));
        freqTable.put("G6", 1567.982);
        freqTable.put("Gb6", 1479.978);
        freqTable.put("F#6", freqTable.get("Gb6"));
        freqTable.put("F6", 1396.913);
        freqTable.put("Fb6", 1318.510);
        freqTable.put("E#6", freqTable.get("F6"));
        freqTable.put("E6", freqTable.get("Fb6"));
        freqTable.put("Eb6", 1244.508);
        freqTable.put("D#6", freqTable.get("Eb6"));
        freqTable.put("D6", 1174.659);
        freqTable.put("Db6", 1108.731);
        freqTable.put("C#6", freqTable.get("Db6"));
        freqTable.put("C6", 1046.502);
        freqTable.put("Cb6", 987.7666);
        freqTable.put("B#5", freqTable.get("C6"));
        freqTable.put("B5", freqTable.get("Cb6"));
        freqTable.put("Bb5", 932.3275);
        freqTable.put("A#5", freqTable.get("Bb5"));
        freqTable.put("A5", 880.000);
        freqTable.put("Ab5", 830.6094);
        freqTable.put("G#5", freqTable.get("Ab5"));
        freqTable.put("G5", 783.9909);
        freqTable.put("Gb5", 739.9888);
        freqTable.put("F#5", freqTable.get("Gb5"));
        freqTable.put("F5", 698.4565);
        freqTable.put("Fb5", 659.2551);
        freqTable.put("E#5", freqTable.get("F5"));
        freqTable.put("E5", freqTable.get("Fb5"));
        freqTable.put("Eb5", 622.2540);
        freqTable.put("D#5", freqTable.get("Eb5"));
        freqTable.put("D5", 587.3295);
        freqTable.put("Db5", 554.3653);
        freqTable.put("C#5", freqTable.get("Db5"));
        freqTable.put("C5", 523.2511);
        freqTable.put("Cb5", 493.8833);
        freqTable.put("B#4", freqTable.get("C5"));
        freqTable.put("B4", freqTable.get("Cb5"));
        freqTable.put("Bb4", 466.1638);
        freqTable.put("A#4", freqTable.get("Bb4"));
        freqTable.put("A4", 440.000);
        freqTable.put("Ab4", 415.3047);
        freqTable.put("G#4", freqTable.get("Ab4"));
        freqTable.put("G4", 391.9954);
        freqTable.put("Gb4", 369.9944);
        freqTable.put("F#4", freqTable.get("Gb4"));
        freqTable.put("F4", 349.2282);
        freqTable.put("Fb4", 329.6276);
        freqTable.put("E#4", freqTable.get("F4"));
        freqTable.put("E4", freqTable.get("Fb4"));
        freqTable.put("Eb4", 311.1270);
        freqTable.put("D#4", freqTable.get("Eb4"));
        freqTable.put("D4", 293.6648);
        freqTable.put("Db4", 277.1826);
        freqTable.put("C#4", freqTable.get("Db4"));
        freqTable.put("C4", 261.6256);
        freqTable.put("Cb4", 246.9417);
        freqTable.put("B#3", freqTable.get("C4"));
        freqTable.put("B3", freqTable.get("Cb4"));
        freqTable.put("Bb3", 233.0819);
        freqTable.put("A#3", freqTable.get("Bb3"));
        freqTable.put("A3", 220.000);
        freqTable.put("Ab3", 207.6523);
        freqTable.put("G#3", freqTable.get("Ab3"));
        freqTable.put("G3", 195.9977);
        freqTable.put("Gb3", 184.9972);
        freqTable.put("F#3", freqTable.get("Gb3"));
        freqTable.put("F3", 174.6141);
        freqTable.put("Fb3", 164.8138);
        freqTable.put("E#3", freqTable.get("F3"));
        freqTable.put("E3", freqTable.get("Fb3"));
        freqTable.put("Eb3", 155.5635);
        freqTable.put("D#3", freqTable.get("Eb3"));
        freqTable.put("D3", 146.8324);
        freqTable.put("Db3", 138.5913);
        freqTable.put("C#3", freqTable.get("Db3"));
        freqTable.put("C3", 130.8128);
        freqTable.put("Cb3", 123.4708);
        freqTable.put("B#2", freqTable.get("C3"));
        freqTable.put("B2", freqTable.get("Cb3"));
        freqTable.put("Bb2", 116.5409);
        freqTable.put("A#2", freqTable.get("Bb2"));
        freqTable.put("A2", 110.0000);
        freqTable.put("Ab2", 103.8262);
        freqTable.put("G#2", freqTable.get("Ab2"));
        freqTable.put("G2", 97.99886);
        freqTable.put("Gb2", 92.49861);
        freqTable.put("F#2", freqTable.get("Gb2"));
        freqTable.put("F2", 87.30706);
        freqTable.put("Fb2", 82.40689);
        freqTable.put("E#2", freqTable.get("F2"));
        freqTable.put("E2", freqTable.get("Fb2"));
        freqTable.put("Eb2", 77.78175);
        freqTable.put("D#2", freqTable.get("Eb2"));
        freqTable.put("D2", 73.41619);
        freqTable.put("Db2", 69.29566);
        freqTable.put("C#2", freqTable.get("Db2"));
        freqTable.put("C2", 65.40639);
        freqTable.put("Cb2", 61.73541);
        freqTable.put("B#1", freqTable.get("C2"));
        freqTable.put("B1", freqTable.get("Cb2"));
        freqTable.put("Bb1", 58.27047);
        freqTable.put("A#1", freqTable.get("Bb1"));
        freqTable.put("A1", 55.00000);
        freqTable.put("Ab1", 51.91309);
        freqTable.put("G#1", freqTable.get("Ab1"));
        freqTable.put("G1", 48.99943);
        freqTable.put("Gb1", 46.24930);
        freqTable.put("F#1", freqTable.get("Gb1"));
        freqTable.put("F1", 43.65353);
        freqTable.put("Fb1", 41.20344);
        freqTable.put("E#1", freqTable.get("F1"));
        freqTable.put("E1", freqTable.get("Fb1"));
        freqTable.put("Eb1", 38.89087);
        freqTable.put("D#1", freqTable.get("Eb1"));
        freqTable.put("D1", 36.70810);
        freqTable.put("Db1", 34.64783);
        freqTable.put("C#1", freqTable.get("Db1"));
        freqTable.put("C1", 32.70320);
        freqTable.put("Cb1", 30.86771);
        freqTable.put("B#0", freqTable.get("C1"));
        freqTable.put("B0", freqTable.get("Cb1"));
        freqTable.put("Bb0", 29.13524);
        freqTable.put("A#0", freqTable.get("Bb0"));
        freqTable.put("A0", 27.50000);
        // With frequency 0, SAMPLE_RATE / freq is Infinity, every sine argument is 0, and the rest
        // is pure silence.
        freqTable.put("X3", 0.);
    }

    /**
     * Any element that is not a Note throws ClassCastException before anything plays.
     */
    public void playNotes(Object[] objects, int bpm) {
        Note[] notes = new Note[objects.length];
        for (int i = 0; i < notes.length; i++) {
            notes[i] = (Note) objects[i];
        }
        playNotes(notes, bpm);
    }

    public void playNotes(Note[] notes, int bpm) {

        //insert space between each note
        ArrayList<Note> tempNotes = new ArrayList<Note>(Arrays.asList(notes));
        // One shared rest object follows each note, so 3 notes become 6 entries: note, rest, note,
        // rest, note, rest.
        Note rest = Note.fromString("X256");
        notes = new Note[2 * notes.length];
        int i = 0;
        for (Note note : tempNotes) {
            notes[i++] = note;
            notes[i++] = rest;
        }
        // A tempo of 80 becomes 72 before halving and ends at 36; any other tempo is only halved,
        // e.g. 120 becomes 60.
        if (bpm == 80) bpm = 72;
        bpm /= 2;

        // After halving, bpm 120 gives a 4-second measure, so a quarter note lasts 1 s and each
        // X256 rest lasts 4 / 256 = 0.015625 s, i.e. 690 samples after rounding up.
        final double measureLength = 240. / bpm;
        ArrayList<byte[]> samples = new ArrayList<byte[]>();
        double finalSampleLength = 0.;

        for (int index = 0; index < notes.length; index++) {
            Note n = notes[index];
            double noteLen = n.duration == 1 ? measureLength : measureLength / n.duration;
            if (n.isDotted) noteLen *= 1.5;
            String name = n.noteName;
            if (n.accidental.equals("b") || n.accidental.equals("#")) {
                name += n.accidental;
            }
            // Each note's lookup fails with NullPointerException if the key is missing, just as in
            // playNote.
            samples.add(getSampleArray(freqTable.get(name + n.octave), noteLen));
            finalSampleLength += noteLen;
        }

        // All the tones are flattened into one byte array so the whole sequence goes to a single
        // track with no gaps between writes.
        ArrayList<Byte> finalSampleArrList = new ArrayList<Byte>();
        for (byte[] arr : samples) {
            for (byte b : arr) finalSampleArrList.add(b);
        }

        byte[] finalSample = new byte[finalSampleArrList.size()];
        for (int index = 0; index < finalSample.length; index++) {
            finalSample[index] = finalSampleArrList.get(index);
        }

        playNoteImpl(SAMPLE_RATE, finalSample);
    }

    /**
     * duration is in seconds here, not a note value.
     */
    public void playNote(String name, int octave, double duration) {
        final byte[] sample = getSampleArray(freqTable.get(name + octave), duration);
        playNoteImpl(SAMPLE_RATE, sample);
    }

    private boolean isClose(double x, double y) {
        return Math.abs(x - y) < .001;
    }

    /**
     * The sample count rounds up: 0.25 s gives 11025 samples and 22050 bytes. One sine cycle spans
     * SAMPLE_RATE / freq samples, about 100.2 for A4 at 440 Hz.
     */
    private byte[] getSampleArray(double freq, double duration) {
        int numSamples = (int) Math.ceil(duration * SAMPLE_RATE);
        double[] sample = new double[numSamples];
        byte[] generatedSnd = new byte[2 * numSamples];
        for (int i = 0; i < numSamples; i++) {
            sample[i] = Math.sin(2 * Math.PI * i / (SAMPLE_RATE / freq));
        }
        // 16-bit little-endian PCM
        int idx = 0;
        for (double dVal : sample) {
            // Each sample is scaled to ±32767 and stored low byte first: 1.0 gives 0x7FFF, written
            // as 0xFF then 0x7F.
            short val = (short) ((dVal * 32767));
            generatedSnd[idx++] = (byte) (val & 0x00ff);
            generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
        }
        return generatedSnd;
    }

    /**
     * The previous track is released before the new one is built, so a new sound cuts off the one
     * still playing. The track streams through a 10000-byte buffer and is started before the
     * write, so write blocks until the data is queued. It is kept in lastTrack, not released here,
     * so the queued tail still plays. Any exception is printed and swallowed.
     */
    private void playNoteImpl(int sampleRate, byte[] generatedSnd) {
        final AudioTrack audioTrack;
        final int chunkSize = 10000;
        try {
            if (lastTrack != null) lastTrack.release();
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, chunkSize,
                    AudioTrack.MODE_STREAM);
            lastTrack = audioTrack;

            audioTrack.play();
            audioTrack.write(generatedSnd, 0, generatedSnd.length);

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

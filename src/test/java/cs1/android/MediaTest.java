/*
 * Tests shake detection, loading of text, image and audio assets, audio playback through
 * MediaPlayer, the WAV file written for raw samples, note playback through AudioTrack, and the
 * parsing of notes and tempos. Robolectric shadows deliver the accelerometer readings, media info
 * and audio writes. The setup records every MediaPlayer created so tests can check which players
 * were released. beepSamples reads the expected samples straight from the WAV file, and
 * playedBytes counts the bytes written to AudioTrack while a script plays notes.
 */
package cs1.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;

import cs1.android.audio.Note;
import cs1.android.core.Canvas;
import cs1.android.core.ShakeManager;
import cs1.android.core.State;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MediaTest
{
	/**
	 * A copy-on-write list because players are created off the test thread; it is cleared before
	 * each test.
	 */
	private static final List<MediaPlayer> players = new CopyOnWriteArrayList<>();

	@Before
	public void knowEveryMedium()
	{
		// Every source gets a 1000 ms duration and no preparation delay, so players can be
		// prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/** The samples of the tests' beep.wav: its bytes after the 44-byte header. */
	private static int[] beepSamples() throws Exception
	{
		byte[] wav = Files.readAllBytes(Paths.get("src/test/res/raw/beep.wav"));
		// Each byte after the 44-byte header is read as an unsigned 8-bit sample from 0 to 255.
		int[] samples = new int[wav.length - 44];
		for (int i = 0; i < samples.length; i++)
			samples[i] = wav[44 + i] & 0xff;
		return samples;
	}

	private static void shake(float x)
	{
		// The reading puts x on the first axis and gravity on the third, and the UI then idles for
		// the detector to act.
		shadowOf(ShakeManager.sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShakeManager.accelerometer).setValues(new float[] {x, 0, 9.8f}).build());
		AppRunner.idle(50);
	}

	@Test
	public void waitForShakeReturnsOncePerShakeAndNotOnAGentleReading() throws Throwable
	{
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		AtomicInteger shakes = new AtomicInteger();
		AppRunner.start(app -> {
			app.canvas.waitForShake();
			shakes.incrementAndGet();
			app.canvas.waitForShake();
			shakes.incrementAndGet();
		});
		// Readings are sent only once waitForShake has registered its detector.
		AppRunner.idleUntil(() -> shadowOf(ShakeManager.sensorManager).hasListener(ShakeManager.shakeDetector));
		// An x of 5 is a gentle reading and must not count.
		shake(5);
		assertEquals(0, shakes.get());
		shake(30);
		AppRunner.idleUntil(() -> shakes.get() == 1 && shadowOf(ShakeManager.sensorManager).hasListener(ShakeManager.shakeDetector));
		// Still the same shake.
		shake(30);
		assertEquals(1, shakes.get());
		// A reading at 0 ends the shake, so the strong reading the other way counts as the second
		// one.
		shake(0);
		shake(-30);
		AppRunner.finish(1);
		assertEquals(2, shakes.get());
		// Nobody waits now: a shake blocks nothing.
		ShakeManager.shakeDetector.onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(ShakeManager.accelerometer).setValues(new float[] {0, 0, 0}).build());
		// A rest reading and then a strong one run through the detector directly, with no script
		// waiting.
		ShakeManager.shakeDetector.onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(ShakeManager.accelerometer).setValues(new float[] {40, 0, 0}).build());
	}

	@Test
	public void assetsGiveTheirTextImageSamplesAndSound() throws Throwable
	{
		int[] beep = beepSamples();
		AppRunner.run(app -> {
			Canvas c = app.canvas;
			// Assets are named by file name, extension included.
			assertEquals("Hello,\nassets!\n", c.loadTextAsset("hello.txt"));
			Bitmap tiles = c.loadBitmapAsset("tiles.png");
			assertEquals(4, tiles.getWidth());
			assertEquals(0xffff00ff, tiles.getPixel(3, 1));
			// An audio asset yields the same unsigned samples that beepSamples takes after the
			// header.
			assertArrayEquals(beep, c.loadAudioAsset("beep.wav"));
			c.playAudioAsset("beep.wav");
		});
		// The latest player created belongs to playAudioAsset and is still playing after the
		// script ends.
		assertTrue(players.get(players.size() - 1).isPlaying());
	}

	@Test
	public void rawAudioPlaysStopsLoopsAndLoadsAndItsSamplesPlayAfterAWaveHeader() throws Throwable
	{
		int[] beep = beepSamples();
		AppRunner.ScriptApp activity = AppRunner.run(app -> {
			Canvas c = app.canvas;
			State state = c.state;
			// Raw resources are found with or without the .wav extension.
			c.playAudio("beep.wav");
			assertTrue(state.audioPlayer.isPlaying());
			c.stopAudio();
			assertFalse(state.audioPlayer.isPlaying());
			c.setBackgroundMusic("beep");
			assertTrue(state.bgPlayer.isPlaying());
			assertTrue(state.bgPlayer.isLooping());
			c.stopBackgroundMusic();
			assertFalse(state.bgPlayer.isPlaying());
			int[] samples = c.loadAudio("beep.wav");
			assertArrayEquals(beep, samples);
			// The raw samples are played by writing them to a cache file with a WAV header,
			// checked below.
			c.playAudio(samples);
			assertTrue(state.audioPlayer.isPlaying());
			c.playAudio("beep");
		});
		// Each clip's player is released when the next one plays.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		// Players 0 and 2 are the clips that another clip followed; player 1 is the background
		// music.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());

		File[] written = activity.getCacheDir().listFiles((dir, name) -> name.startsWith("tempFile"));
		// WAV header fields are little-endian.
		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(written[0].toPath())).order(ByteOrder.LITTLE_ENDIAN);
		byte[] id = new byte[4];
		int n = beep.length;
		wav.get(id);
		assertEquals("RIFF", new String(id));
		// The RIFF size counts the 36 header bytes after it plus the n data bytes.
		assertEquals(36 + n, wav.getInt());
		wav.get(id);
		assertEquals("WAVE", new String(id));
		wav.get(id);
		assertEquals("fmt ", new String(id));
		assertEquals(16, wav.getInt());
		// PCM format, one channel, 8000 Hz, a byte rate of 8000 × 1 channel × 1 byte, a block of 1
		// byte and 8 bits per sample.
		assertEquals(1, wav.getShort());
		assertEquals(1, wav.getShort());
		assertEquals(8000, wav.getInt());
		assertEquals(8000, wav.getInt());
		assertEquals(1, wav.getShort());
		assertEquals(8, wav.getShort());
		wav.get(id);
		assertEquals("data", new String(id));
		// The data size equals the sample count, since each sample is one byte.
		assertEquals(n, wav.getInt());
		for (int sample : beep)
			assertEquals(sample, wav.get() & 0xff);
	}

	/**
	 * The rate every note track must use.
	 */
	private static final int SAMPLE_RATE = 44100;

	/**
	 * Gathers every track written to across playedBytes calls, so the test can count them.
	 */
	private static final Set<AudioTrack> tracks = ConcurrentHashMap.newKeySet();

	/** The bytes of mono 16-bit samples that playNotes writes for the notes. */
	private static int playedBytes(String notes) throws Throwable
	{
		AtomicInteger bytes = new AtomicInteger();
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
			tracks.add(track);
			assertEquals(1, format.getChannelCount());
			assertEquals(SAMPLE_RATE, format.getSampleRate());
			// Bytes are summed across writes; callers divide by two bytes per 16-bit sample.
			bytes.addAndGet(data.length);
		};
		ShadowAudioTrack.addAudioDataListener(listener);
		AppRunner.run(app -> app.canvas.playNotes(notes));
		// The listener is removed so that later calls count only their own writes.
		ShadowAudioTrack.removeAudioDataListener(listener);
		return bytes.get();
	}

	@Test
	public void playNotesWritesMonoSamplesAsLongAsItsNotesAtItsTempo() throws Throwable
	{
		// At 120 a whole note lasts 4 s, a dotted half 3 s, and each note is followed by a
		// 256th rest (690 samples).
		assertEquals(2 * (4 * SAMPLE_RATE + 690 + 3 * SAMPLE_RATE + 690), playedBytes("120 | 4C1 4A#2."));
		// Prestissimo is 200: a whole note lasts 2.4 s and its rest 414 samples.
		assertEquals(2 * (2.4 * SAMPLE_RATE + 414), playedBytes("Prestissimo | 4C1"), 4);
		// Without a tempo, 80.
		assertTrue(playedBytes("C4") > 0);
		// Each sound's track is released when the next one plays.
		assertEquals(3, tracks.size());
		// Of the three tracks made by three calls, the two earlier ones are uninitialized and the
		// last is not.
		assertEquals(2, tracks.stream().filter(track -> track.getState() == AudioTrack.STATE_UNINITIALIZED).count());
	}

	@Test
	public void notesAndTemposAreParsedOrRejected() throws Throwable
	{
		// "4C#8." reads as octave 4, note C, sharp, duration 8, dotted.
		Note note = Note.fromString("4C#8.");
		assertEquals(4, note.octave);
		assertEquals("C", note.noteName);
		assertEquals("#", note.accidental);
		assertEquals(8, note.duration);
		assertTrue(note.isDotted);
		// With only a name and accidental, the octave is 3 and the duration 4.
		note = Note.fromString("Eb");
		assertEquals(3, note.octave);
		assertEquals(4, note.duration);
		// X is accepted as a note name and takes a duration of 256.
		assertEquals("X", Note.fromString("X256").noteName);
		// These are refused: H as a note name, a dot with no duration, a duration of 3, trailing
		// text and a double dot.
		for (String bad : new String[] {"H4", "C.", "C3", "C4x", "C4.."})
			assertThrows(bad, IllegalArgumentException.class, () -> Note.fromString(bad));

		AppRunner.run(app -> {
			// "Fast" is not a known tempo, and one bad note fails the whole string.
			assertThrows(IllegalArgumentException.class, () -> app.canvas.playNotes("Fast | C4"));
			assertThrows(IllegalArgumentException.class, () -> app.canvas.playNotes("120 | C4 H4"));
		});
	}
}
